/*
 * Base for navigation screens built on the AMap navigation SDK. onCreate takes the shared AMapNavi
 * instance, registers this activity as its listener and turns on built-in voice. Pause, resume and
 * destroy are forwarded to aMapNaviView. Most listener callbacks are empty stubs for subclasses to
 * override. A numeric route-calculation failure logs and shows a toast, and a navigation cancel
 * finishes the activity.
 */
package com.elvevik.base.ui

import android.os.Bundle
import android.util.Log
import android.view.Window
import android.widget.Toast
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.autonavi.tbt.TrafficFacilityInfo
import com.elvevik.util2.AmapErrorUtil

/**
 * 描述 地图界面的基类
 */
open class BaseMapActivity : BaseUiActivity(), AMapNaviListener, AMapNaviViewListener {

    lateinit var aMapNavi: AMapNavi
    /**
     * Nothing here assigns this. A subclass must set it before onPause, onResume or onDestroy run,
     * or those calls throw UninitializedPropertyAccessException.
     */
    lateinit var aMapNaviView: AMapNaviView

    /**
     * Each empty override only satisfies the listener interfaces; a subclass overrides the ones it
     * needs.
     */
    override fun OnUpdateTrafficFacility(p0: AMapNaviTrafficFacilityInfo) {}
    override fun OnUpdateTrafficFacility(p0: Array<out AMapNaviTrafficFacilityInfo>?) {}
    override fun OnUpdateTrafficFacility(p0: TrafficFacilityInfo?) {}
    override fun hideCross() {}
    override fun hideLaneInfo() {}
    override fun hideModeCross() {}
    override fun notifyParallelRoad(p0: Int) {}
    override fun onArriveDestination() {}
    override fun onArrivedWayPoint(p0: Int) {}

    /**
     * The message comes from AmapErrorUtil for the same code, so the log and the long toast carry
     * the same information.
     */
    override fun onCalculateRouteFailure(errorInfo: Int) {
        Log.e("dm", "--------------------------------------------")
        Log.i("dm", "路线计算失败：错误码=" + errorInfo + ",Error Message= " + AmapErrorUtil.getError(errorInfo))
        Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/")
        Log.e("dm", "--------------------------------------------")
        Toast.makeText(this, "errorInfo：" + errorInfo + ",Message：" + AmapErrorUtil.getError(errorInfo), Toast.LENGTH_LONG).show()
    }

    /**
     * This result-object overload does nothing. A failure the SDK reports through it reaches
     * neither the log nor a toast.
     */
    override fun onCalculateRouteFailure(p0: AMapCalcRouteResult?) {}
    override fun onCalculateRouteSuccess(p0: AMapCalcRouteResult?) {}
    override fun onCalculateRouteSuccess(p0: IntArray?) {}
    override fun onEndEmulatorNavi() {}
    override fun onGetNavigationText(p0: Int, p1: String?) {}
    override fun onGetNavigationText(p0: String?) {}
    override fun onGpsOpenStatus(p0: Boolean) {}
    override fun onGpsSignalWeak(p0: Boolean) {}
    override fun onInitNaviFailure() {}
    override fun onInitNaviSuccess() {}
    override fun onLocationChange(p0: AMapNaviLocation?) {}
    override fun onLockMap(p0: Boolean) {}
    override fun onMapTypeChanged(p0: Int) {}
    override fun onNaviBackClick(): Boolean {return false}
    override fun onNaviCancel() {finish()}
    override fun onNaviInfoUpdate(p0: NaviInfo?) {}
    override fun onNaviInfoUpdated(p0: AMapNaviInfo?) {}
    override fun onNaviMapMode(p0: Int) {}
    override fun onNaviRouteNotify(p0: AMapNaviRouteNotifyData?) {}
    override fun onNaviSetting() {}
    override fun onNaviTurnClick() {}
    override fun onNaviViewLoaded() {}
    override fun onNaviViewShowMode(p0: Int) {}
    override fun onNextRoadClick() {}
    override fun onPlayRing(p0: Int) {}
    override fun onReCalculateRouteForTrafficJam() {}
    override fun onReCalculateRouteForYaw() {}
    override fun onScanViewButtonClick() {}
    override fun onServiceAreaUpdate(p0: Array<out AMapServiceAreaInfo>?) {}
    override fun onStartNavi(p0: Int) {}
    override fun onTrafficStatusUpdate() {}
    override fun showCross(p0: AMapNaviCross?) {}
    override fun showLaneInfo(p0: AMapLaneInfo?) {}
    override fun showLaneInfo(p0: Array<out AMapLaneInfo>?, p1: ByteArray?, p2: ByteArray?) {}
    override fun showModeCross(p0: AMapModelCross?) {}
    override fun updateAimlessModeCongestionInfo(p0: AimLessModeCongestionInfo?) {}
    override fun updateAimlessModeStatistics(p0: AimLessModeStat?) {}
    override fun updateCameraInfo(p0: Array<out AMapNaviCameraInfo>?) {}
    override fun updateIntervalCameraInfo(p0: AMapNaviCameraInfo?, p1: AMapNaviCameraInfo?, p2: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is requested after super.onCreate but before any setContentView, which must come
        // later for the feature request to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        //获取AMapNavi实例
        aMapNavi = AMapNavi.getInstance(applicationContext)
        //添加导航状态监听器
        aMapNavi.addAMapNaviListener(this)
        // Voice guidance here comes from the SDK itself, not from the SpeechManager used by
        // BaseActivity.speak.
        aMapNavi.setUseInnerVoice(true)//开启语音播报
    }

    /**
     * super.onDestroy runs first, so BaseActivity's cleanup happens before the navigation view is
     * destroyed, navigation is stopped and the instance is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        aMapNaviView.onDestroy()
        aMapNavi.stopNavi()
        aMapNavi.destroy()

    }

    override fun onPause() {
        super.onPause()
        aMapNaviView.onPause()
    }

    override fun onResume() {
        super.onResume()
        aMapNaviView.onResume()
    }

}
