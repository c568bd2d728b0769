package com.elvevik.util2

import com.elvevik.util.parseDoubleOrZero
import java.math.BigDecimal
import java.math.RoundingMode

/** Money arithmetic; results have two decimals, e.g. "0.00" + "5" gives "5.00". */
object NumberUtil {
    fun addNumbers(a: String, b: String?): String = sumToString(a.parseDoubleOrZero(), b.parseDoubleOrZero())

    fun sumToString(vararg values: Double): String =
        values.fold(BigDecimal.ZERO) { sum, v -> sum.add(BigDecimal.valueOf(v)) }
            .setScale(2, RoundingMode.HALF_UP).toPlainString()
}
