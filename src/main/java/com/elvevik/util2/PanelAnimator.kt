package com.elvevik.util2

import android.view.View
import com.elvevik.util.animation.AnimationUtil

object PanelAnimator {
    /** Slides the panel down out of sight and takes it off the screen (it is drawn while it slides). */
    fun animate(panel: View) {
        panel.startAnimation(AnimationUtil.createTranslateAnimation(0, 0, 0, panel.height, 300))
        panel.visibility = View.GONE
    }
}
