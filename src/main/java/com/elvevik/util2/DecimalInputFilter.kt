package com.elvevik.util2

import android.text.InputFilter
import android.text.Spanned

/** Lets through only an amount with at most two decimals. */
class DecimalInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
        return if (result.matches(Regex("\\d*(\\.\\d{0,2})?"))) null else ""
    }
}
