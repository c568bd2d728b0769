/*
 * Draws three orange rings that grow from the centre and fade out. Each frame draws the rings from
 * one shared phase, advances that phase by 0.01 and asks for the next frame 30 ms later; once
 * stop() clears the flag, onDraw returns early and the frames stop.
 */
package com.elvevik.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Rings that spread out from the centre and fade while running. */
class DiffuseView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF9800") }
    private var progress = 0f
    private var running = false

    fun start() {
        running = true
        invalidate()
    }

    fun stop() {
        running = false
        progress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (!running) return
        for (i in 0 until 3) {
            // Rings sit a third of a cycle apart: with progress 0.9, ring 1 is at (0.9 + 0.333) %
            // 1 ≈ 0.233, so its radius is 0.233 of the half-side and its alpha is (0.767 × 255) =
            // 195.
            val p = (progress + i / 3f) % 1f
            paint.alpha = ((1 - p) * 255).toInt()
            canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f * p, paint)
        }
        progress = (progress + 0.01f) % 1f
        postInvalidateDelayed(30)
    }
}
