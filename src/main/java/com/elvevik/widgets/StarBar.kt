package com.elvevik.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/** Shows a rating as stars. */
class StarBar(context: Context, attrs: AttributeSet?) : RatingBar(context, attrs, android.R.attr.ratingBarStyleIndicator) {
    fun setStarMark(mark: Float) {
        rating = mark
    }
}
