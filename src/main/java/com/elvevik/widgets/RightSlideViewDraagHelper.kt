/*
 * A slide-to-confirm frame that draws a white rounded square thumb over its children and takes
 * every touch from them. The thumb's left edge follows the horizontal distance dragged since the
 * finger went down, clamped to the track. On lift, a thumb at the right end calls the listener,
 * and then the thumb always returns to the left.
 */
package com.elvevik.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Slide to confirm: the square thumb at the left follows the finger; released at the right end it
 * fires onReleased, and it always springs back.
 */
class RightSlideViewDraagHelper(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var listener: OnReleasedListener? = null
    private var downX = 0f
    private var offset = 0f

    interface OnReleasedListener {
        fun onReleased()
    }

    interface ReleaseListener : OnReleasedListener

    init {
        setWillNotDraw(false)
    }

    fun setOnReleasedListener(listener: OnReleasedListener) {
        this.listener = listener
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The thumb is a height-by-height square drawn after the children, so it sits on top; at
        // offset 0 it spans 0 to height.
        canvas.drawRoundRect(offset, 0f, offset + height, height.toFloat(), 8f, 8f, paint)
    }

    /**
     * Intercepting every event routes every touch here, so children never receive taps.
     */
    override fun onInterceptTouchEvent(event: MotionEvent) = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // This is the farthest the thumb's left edge may go: a 600×100 view gives 500.
        val end = maxOf(width - height, 0).toFloat()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            // On that view, a 520 px drag clamps to 500, and a drag to the left of the down point
            // clamps to 0.
            MotionEvent.ACTION_MOVE -> offset = (event.x - downX).coerceIn(0f, end)
            MotionEvent.ACTION_UP -> {
                // Only a thumb pinned at the end fires; one lifted at 499 does not.
                if (offset >= end) listener?.onReleased()
                offset = 0f
            }
        }
        invalidate()
        return true
    }
}
