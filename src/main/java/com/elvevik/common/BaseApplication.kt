package com.elvevik.common

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.amap.api.track.AMapTrackClient
import com.scwang.smartrefresh.layout.d.b_2
import com.elvevik.R
import com.elvevik.service.ActivityTracker
import com.elvevik.util2.LocationHelper
import com.elvevik.util2.SpeechManager
import com.elvevik.util2.StartupHelper
import update.c_2

class BaseApplication : MultiDexApplication() {
    companion object {
        lateinit var context: Context
            private set

        lateinit var aMapTrackClient: AMapTrackClient
            private set
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        context = this

        initComponents()
        initAMapTrack()
        initLocation()
        initHelpers()
        initModules()
    }

    private fun initComponents() {
        registerActivityLifecycleCallbacks(ActivityTracker())
        c_2.c()
        c_2.i(context)
        SpeechManager.getInstance()?.init()
        initSmartRefreshTexts()
    }

    private fun initAMapTrack() {
        aMapTrackClient = AMapTrackClient(applicationContext)
        aMapTrackClient.g(2, 20)
        aMapTrackClient.f(20)
        aMapTrackClient.h(1)
    }

    private fun initSmartRefreshTexts() {
        b_2.D = getString(R.string.srl_header_pulling)
        b_2.E = getString(R.string.srl_header_refreshing)
        b_2.F = getString(R.string.srl_header_loading)
        b_2.G = getString(R.string.srl_header_release)
        b_2.H = getString(R.string.srl_header_finish)
        b_2.I = getString(R.string.srl_header_failed)
        b_2.J = getString(R.string.srl_header_secondary)
    }

    private fun initLocation() {
        LocationHelper.startLocation(context, LocationCallback())
    }

    private fun initHelpers() {
        StartupHelper.initHelpers()
    }

    private fun initModules() {
        StartupHelper.initModules()
    }
}
