/*
 * Application class that sets up multidex in attachBaseContext. On creation it publishes itself as
 * the global context and registers activity tracking. It then starts the update helper, speech and
 * pull-to-refresh texts, configures the track client, starts location and requests two tokens. The
 * static context and aMapTrackClient are lateinit with private setters, so reading them before
 * onCreate runs throws.
 */
package com.elvevik.common

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.amap.api.track.AMapTrackClient
import com.scwang.smart.refresh.header.ClassicsHeader
import com.elvevik.R
import com.elvevik.service.ActivityTracker
import com.elvevik.util2.LocationHelper
import com.elvevik.util2.SpeechManager
import com.elvevik.util2.StartupHelper
import update.UpdateAppUtils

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
        // Set first, since initComponents and initLocation both read context.
        context = this

        initComponents()
        initAMapTrack()
        initLocation()
        // Both token requests are handed to StartupHelper, and onCreate does not wait for their
        // results.
        fetchOcrToken()
        fetchFaceToken()
    }

    private fun initComponents() {
        registerActivityLifecycleCallbacks(ActivityTracker())
        UpdateAppUtils.getInstance()
        UpdateAppUtils.init(context)
        SpeechManager.getInstance()?.init()
        initSmartRefreshTexts()
    }

    private fun initAMapTrack() {
        aMapTrackClient = AMapTrackClient(applicationContext)
        aMapTrackClient.setInterval(2, 20)
        aMapTrackClient.setCacheSize(20)
        aMapTrackClient.setLocationMode(1)
    }

    /**
     * These are static fields, so the resource texts apply to every ClassicsHeader in the app.
     */
    private fun initSmartRefreshTexts() {
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.srl_header_pulling)
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.srl_header_refreshing)
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.srl_header_loading)
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.srl_header_release)
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.srl_header_finish)
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.srl_header_failed)
        ClassicsHeader.REFRESH_HEADER_SECONDARY = getString(R.string.srl_header_secondary)
    }

    private fun initLocation() {
        // Each location fix goes through LocationCallback, which stores the city name.
        LocationHelper.startLocation(context, LocationCallback())
    }

    private fun fetchOcrToken() {
        StartupHelper.fetchOcrToken()
    }

    private fun fetchFaceToken() {
        StartupHelper.fetchFaceToken()
    }
}
