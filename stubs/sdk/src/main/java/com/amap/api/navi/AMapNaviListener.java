// Stand-in for the AMap navigation SDK (com.amap.api.navi), written for this project.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/** Navigation events. Every method has an empty default, so a listener overrides only what it uses. */
public interface AMapNaviListener {
    /**
     * The real SDK declares these listener methods abstract rather than as empty defaults, so a
     * listener that overrides only some of them may not compile against it.
     */
    default void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {}
    default void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {}
    default void OnUpdateTrafficFacility(TrafficFacilityInfo info) {}
    default void hideCross() {}
    default void hideLaneInfo() {}
    default void hideModeCross() {}
    default void notifyParallelRoad(int type) {}
    default void onArriveDestination() {}
    default void onArrivedWayPoint(int index) {}
    default void onCalculateRouteFailure(int errorInfo) {}
    default void onCalculateRouteFailure(AMapCalcRouteResult result) {}
    default void onCalculateRouteSuccess(AMapCalcRouteResult result) {}
    default void onCalculateRouteSuccess(int[] routeIds) {}
    default void onEndEmulatorNavi() {}
    default void onGetNavigationText(int type, String text) {}
    default void onGetNavigationText(String text) {}
    default void onGpsOpenStatus(boolean enabled) {}
    default void onGpsSignalWeak(boolean weak) {}
    default void onInitNaviFailure() {}
    default void onInitNaviSuccess() {}
    default void onLocationChange(AMapNaviLocation location) {}
    default void onNaviInfoUpdate(NaviInfo naviInfo) {}
    default void onNaviInfoUpdated(AMapNaviInfo naviInfo) {}
    default void onNaviRouteNotify(AMapNaviRouteNotifyData data) {}
    default void onPlayRing(int type) {}
    default void onReCalculateRouteForTrafficJam() {}
    default void onReCalculateRouteForYaw() {}
    default void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {}
    default void onStartNavi(int naviType) {}
    default void onTrafficStatusUpdate() {}
    default void showCross(AMapNaviCross cross) {}
    default void showLaneInfo(AMapLaneInfo laneInfo) {}
    default void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] background, byte[] recommended) {}
    default void showModeCross(AMapModelCross cross) {}
    default void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {}
    default void updateAimlessModeStatistics(AimLessModeStat stat) {}
    default void updateCameraInfo(AMapNaviCameraInfo[] infos) {}
    default void updateIntervalCameraInfo(AMapNaviCameraInfo first, AMapNaviCameraInfo second, int status) {}
}
