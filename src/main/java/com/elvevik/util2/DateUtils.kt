/*
 * Formats and parses Chinese-locale date-times, creating a new SimpleDateFormat on every call.
 */
package com.elvevik.util2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    private const val DATE_TIME = "yyyy-MM-dd HH:mm"

    fun formatDate(date: Date): String = SimpleDateFormat(DATE_TIME, Locale.CHINA).format(date)

    /** Server date-times come as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; a trip not started yet has "" (now). */
    fun parseDate(text: String?): Date = if (text.isNullOrEmpty()) Date() else
        SimpleDateFormat(if (text.length > 16) "yyyy-MM-dd HH:mm:ss" else DATE_TIME, Locale.CHINA).parse(text)!!

    /**
     * Epoch milliseconds of the parsed date, so empty text yields the current instant.
     */
    fun parseTime(text: String?): Long = parseDate(text).time

    /**
     * Renders epoch milliseconds as hour and minute in the device's default time zone.
     */
    fun formatTime(millis: Long): String = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(millis))

    object DateUtil {
        fun formatNow(pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date())

        // Lets Java callers reach this without going through INSTANCE.
        @JvmStatic
        fun getNowTime(): String = formatNow("yyyy-MM-dd HH:mm:ss")
    }
}
