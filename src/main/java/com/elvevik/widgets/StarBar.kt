package com.elvevik.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/** Shows a rating as stars. */
class StarBar(context: Context, attrs: AttributeSet?) : RatingBar(context, attrs, android.R.attr.ratingBarStyleIndicator) {
    init {
        stepSize = 0.1f // a mark such as 4.8 shows as 4.8 stars, not rounded to half stars
    }

    fun setStarMark(mark: Float) {
        rating = mark
    }
}
