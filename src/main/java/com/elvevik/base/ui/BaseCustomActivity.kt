package com.elvevik.base.ui

import android.os.Bundle
import android.widget.Toast
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.elvevik.base.presenter.BasePresenter
import com.elvevik.overlay.CameraFollower
import com.elvevik.util2.AmapErrorUtil
import com.elvevik.util2.SpeechManager

/**
 * 描述 带导航的Mvp界面基类：BaseMvpActivity 加上 BaseMapActivity 的导航部分
 */
abstract class BaseCustomActivity<P : BasePresenter<*>> : BaseMvpActivity<P>(), AMapNaviListener, AMapNaviViewListener {

    /**
     * Subclasses assign it in onCreate; onResume, onPause and onDestroy forward to it.
     */
    lateinit var mAMapNaviView: AMapNaviView
    lateinit var naviLauncher: AMapNavi
    var cameraFollower: CameraFollower? = null

    /**
     * Navigation prompts are spoken through SpeechManager only while this is true.
     */
    var IsDaoHangVoice = true

    // The type of the navigation running now, 0 when none has started.
    private var naviType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        naviLauncher = AMapNavi.getInstance(applicationContext)
        naviLauncher.addAMapNaviListener(this)
        // The SDK voice is off, so the prompts arrive in onGetNavigationText and the voice switch can mute them.
        naviLauncher.setUseInnerVoice(false)
    }

    /** Calculates the driving route that startNavi then follows. */
    fun calculateNaviRoute(start: NaviLatLng, end: NaviLatLng) {
        naviLauncher.calculateDriveRoute(listOf(start), listOf(end), null, 0)
    }

    /** Restarts a running navigation on the route calculated last; before navigation starts it does nothing. */
    fun refreshNaviRoute() {
        if (naviType != 0) naviLauncher.startNavi(naviType)
    }

    override fun onStartNavi(type: Int) {
        naviType = type
    }

    override fun onGetNavigationText(text: String?) {
        if (IsDaoHangVoice) SpeechManager.getInstance()?.speak(text)
    }

    override fun onCalculateRouteFailure(errorInfo: Int) {
        Toast.makeText(this, "errorInfo：" + errorInfo + ",Message：" + AmapErrorUtil.getError(errorInfo), Toast.LENGTH_LONG).show()
    }

    override fun onCalculateRouteSuccess(ints: IntArray?) {}
    override fun onLocationChange(location: AMapNaviLocation?) {}
    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {}

    override fun onResume() {
        super.onResume()
        mAMapNaviView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAMapNaviView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAMapNaviView.onDestroy()
        naviLauncher.stopNavi()
        naviLauncher.destroy()
    }
}
