/*
 * Sets up one AMap location option for continuous, high-accuracy updates with address lookup.
 */
package com.elvevik.util;

import com.amap.api.location.AMapLocationClientOption;

public final class LocationConfig {
    public static final void configure(AMapLocationClientOption option) {
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        // The HTTP timeout is 30000 ms, which is 30 seconds.
        option.setHttpTimeOut(30000L);
        option.setInterval(10L);
        option.setNeedAddress(true);
        // Once-only mode is off, so the client keeps reporting at the set interval.
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        // This setter is static, so the HTTPS protocol applies to every option, not only the one
        // passed in.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
    }
}
