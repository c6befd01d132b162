// Stand-in for AMap's location listener (AMap's SDK gets a fix only from AMap's servers).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
