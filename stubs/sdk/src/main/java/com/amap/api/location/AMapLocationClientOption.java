// Stand-in for the AMap location SDK (com.amap.api.location), written for this project.
package com.amap.api.location;

/** Location settings. Only the interval, once-location and need-address settings change what the stand-in does. */
public class AMapLocationClientOption {
    public enum AMapLocationMode {Battery_Saving, Device_Sensors, Hight_Accuracy}

    public enum AMapLocationProtocol {HTTP, HTTPS}

    public enum GeoLanguage {DEFAULT, ZH, EN}

    private long interval = 2000;
    private boolean onceLocation, needAddress = true, wifiActiveScan = true, mockEnable;

    public static void setLocationProtocol(AMapLocationProtocol p) {
    }

    /**
     * The mode is dropped here, whereas the SDK keeps it, returns it from getLocationMode and
     * locates by it.
     */
    public void setLocationMode(AMapLocationMode mode) {
    }

    public long getInterval() {
        return interval;
    }

    /** Milliseconds between reports; like the SDK, values under 1000 count as 1000. */
    public void setInterval(long interval) {
        this.interval = Math.max(1000, interval);
    }

    public void setHttpTimeOut(long timeout) {
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setOnceLocationLatest(boolean latest) {
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setGpsFirst(boolean first) {
    }

    public boolean isWifiActiveScan() {
        return wifiActiveScan;
    }

    public void setWifiActiveScan(boolean scan) {
        wifiActiveScan = scan;
    }

    public void setWifiScan(boolean scan) {
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public void setMockEnable(boolean enable) {
        mockEnable = enable;
    }

    public void setSensorEnable(boolean enable) {
    }

    public void setLocationCacheEnable(boolean enable) {
    }

    public void setGeoLanguage(GeoLanguage language) {
    }
}
