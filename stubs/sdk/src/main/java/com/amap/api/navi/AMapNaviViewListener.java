// Stand-in for the AMap navigation SDK (com.amap.api.navi), written for this project.
package com.amap.api.navi;

/** Navigation view events. Every method has a default, so a listener overrides only what it uses. */
public interface AMapNaviViewListener {
    default void onLockMap(boolean locked) {}
    default void onMapTypeChanged(int type) {}
    default boolean onNaviBackClick() {
        return false;
    }
    default void onNaviCancel() {}
    default void onNaviMapMode(int mode) {}
    default void onNaviSetting() {}
    default void onNaviTurnClick() {}
    default void onNaviViewLoaded() {}
    default void onNaviViewShowMode(int mode) {}
    default void onNextRoadClick() {}
    default void onScanViewButtonClick() {}
}
