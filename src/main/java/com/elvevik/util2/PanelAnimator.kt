package com.elvevik.util2

import android.view.View
import com.elvevik.util.animation.AnimationUtil

object PanelAnimator {
    /** Slides the panel up from below its own height. */
    fun animate(panel: View) = panel.startAnimation(AnimationUtil.createTranslateAnimation(0, 0, panel.height, 0, 300))
}
