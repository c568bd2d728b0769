package com.elvevik.util2

import android.app.Activity
import android.content.Context
import android.os.Vibrator

/** Alerts the driver to a new order by vibrating for the given time. */
class OrderAlertVibrator(private val activity: Activity) {
    fun start(millis: Long) = (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(millis)
}
