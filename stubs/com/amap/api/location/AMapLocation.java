// Stand-in for AMap's location result (AMap's SDK gets a fix only from AMap's servers): a fix
// from Android's LocationManager with the address from Android's Geocoder.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final Address address;

    AMapLocation(Location fix, Address address) {
        super(fix);
        this.errorCode = 0;
        this.errorInfo = "success";
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.address = null;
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
        return address == null ? "" : text(address.getAdminArea());
    }

    public String getCity() {
        return address == null ? "" : text(address.getLocality());
    }

    public String getDistrict() {
        return address == null ? "" : text(address.getSubLocality());
    }

    public String getStreet() {
        return address == null ? "" : text(address.getThoroughfare());
    }

    public String getStreetNum() {
        return address == null ? "" : text(address.getSubThoroughfare());
    }

    public String getAoiName() {
        return address == null ? "" : text(address.getFeatureName());
    }
}
