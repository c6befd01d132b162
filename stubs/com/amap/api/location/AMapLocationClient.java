// Stand-in for AMap's location client (AMap's SDK gets a fix only from AMap's servers): every
// interval it reports Android's last known fix, with its address from Android's Geocoder.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient implements Runnable {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.post(this);
    }

    public void onDestroy() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        handler.postDelayed(this, option.interval);
        listener.onLocationChanged(locate());
    }

    private AMapLocation locate() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(1, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // High accuracy, the mode the app asks for: GPS where it is on and the network otherwise.
        List<String> providers = manager.getProviders(true);
        String provider = providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!providers.contains(provider)) {
            return new AMapLocation(2, "没有可用的位置提供器");
        }
        Location fix = manager.getLastKnownLocation(provider);
        if (fix == null) {
            return new AMapLocation(3, "暂无定位结果");
        }
        Address address = null;
        if (option.needAddress) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                address = found == null || found.isEmpty() ? null : found.get(0);
            } catch (IOException e) {
                // no address service: the fix is reported without its address
            }
        }
        return new AMapLocation(fix, address);
    }
}
