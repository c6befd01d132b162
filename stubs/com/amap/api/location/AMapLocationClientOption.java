// Stand-in for AMap's location options (AMap's SDK gets a fix only from AMap's servers).
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean needAddress;
    long interval = 2000;

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Only high accuracy is offered here. */
    public void setLocationMode(AMapLocationMode locationMode) {
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
