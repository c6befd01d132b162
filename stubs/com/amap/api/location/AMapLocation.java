// Stand-in for AMap's location result (AMap's SDK gets a fix only from AMap's servers): a fix
// from Android's LocationManager with the address from Android's Geocoder.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

import java.util.Locale;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final Address address;

    AMapLocation(Location fix, Address address) {
        super(fix);
        this.errorCode = 0;
        this.errorInfo = "success";
        this.address = address != null ? address : new Address(Locale.getDefault());
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.address = new Address(Locale.getDefault());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getProvince() {
        return text(address.getAdminArea());
    }

    public String getCity() {
        return text(address.getLocality());
    }

    public String getDistrict() {
        return text(address.getSubLocality());
    }

    public String getStreet() {
        return text(address.getThoroughfare());
    }

    public String getStreetNum() {
        return text(address.getSubThoroughfare());
    }

    public String getAoiName() {
        return text(address.getFeatureName());
    }
}
