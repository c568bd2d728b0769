/*
 * Builds translate animations from integer pixel offsets and a millisecond duration.
 */
package com.elvevik.util.animation

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object AnimationUtil {
    /**
     * Offsets are relative to the view's current position.
     */
    fun createTranslateAnimation(fromX: Int, toX: Int, fromY: Int, toY: Int, durationMs: Int): Animation =
        TranslateAnimation(fromX.toFloat(), toX.toFloat(), fromY.toFloat(), toY.toFloat()).apply { duration = durationMs.toLong() }
}
