/*
 * Full-screen popup that a subclass fills with its own view and optional show and hide animations.
 * It is sized to match its parent and shown at the bottom of the activity's content view.
 */
package com.elvevik.base.ui

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.PopupWindow

abstract class BasePopupWindow(activity: Activity) : PopupWindow() {

    lateinit var popupView: View
    lateinit var context: Activity
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null

    private fun init(activity: Activity, width: Int, height: Int) {
        context = activity;
        popupView = createPopupView();

        // semi-transparent black background
        val colorDrawable = ColorDrawable(0xb0000000.toInt())

        setContentView(popupView)
        setWidth(width)
        setHeight(height)
        setBackgroundDrawable(colorDrawable)
        setOutsideTouchable(true)
        setFocusable(true)

        showAnimation = createShowAnimation()
        hideAnimation = createHideAnimation() 
    }

    /**
     * The abstract factories run during construction, before any subclass property initializers.
     * So createPopupView and the animation factories must not depend on subclass fields.
     */
    init {
        init(activity, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    abstract fun createPopupView(): View

    abstract fun createShowAnimation(): Animation?

    abstract fun createHideAnimation(): Animation?

    fun showWithAnimation() {
        showAtLocation(context.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)

        // When the animation is null, the window just appears without animating.
        if (showAnimation != null) {
            popupView.clearAnimation()
            popupView.startAnimation(showAnimation)
        }
    }

    fun dismissWithAnimation() {
        dismiss()

        if (hideAnimation != null) {
            popupView.clearAnimation()
            popupView.startAnimation(hideAnimation)
        }
    }

}
