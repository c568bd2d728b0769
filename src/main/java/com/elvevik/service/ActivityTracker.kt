/*
 * Counts activities between onActivityStarted and onActivityStopped in a counter held by the
 * companion object. isForeground reports true while that count is above zero.
 */
package com.elvevik.service

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 统计已启动(onStart)的页面数，判断应用是否在前台
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {

    companion object {
        private var startedCount = 0

        @JvmStatic
        fun isForeground(): Boolean = startedCount > 0
    }

    /**
     * The count lives in the companion object, so creating another tracker zeroes it for every
     * instance.
     */
    init {
        // 应用注册新的跟踪器时从零开始计数
        startedCount = 0
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going below zero when a stop has no matching start, for
        // example after the reset in init.
        if (startedCount > 0) startedCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
