/*
 * Null-tolerant string helpers and a one-decimal rounding helper, each with a renamed top-level
 * twin for Java callers.
 */
package com.elvevik.util

import com.elvevik.util2.TextUtil
import java.text.DecimalFormat

fun String?.toSafeString(): String {
    return if (this != null && !TextUtil.isEmpty(this)) this else ""
}

/**
 * Only null or empty text yields 0.0. Non-numeric text still throws NumberFormatException.
 */
fun String?.parseDoubleOrZero(): Double =
        if (!TextUtil.isEmpty(this) && this != null) this.toDouble() else 0.0

/**
 * Rounds by formatting and parsing back, e.g. 2.36 formats as 2.4 and returns 2.4. DecimalFormat
 * rounds HALF_EVEN.
 */
fun Double.roundToOneDecimal(): Double {
    val decimalFormat = DecimalFormat("0.0 ")
    return decimalFormat.format(this).toDouble()
}

@JvmName("toSafeStringOf") fun toSafeString(text: String?): String = text.toSafeString()

@JvmName("parseDoubleOrZeroOf") fun parseDoubleOrZero(text: String?): Double = text.parseDoubleOrZero()
