package com.elvevik.widgets

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a date between begin and end ("yyyy-MM-dd HH:mm") with the platform date dialog, then the
 * time when precise time is on. Reports "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with precise time.
 */
class DatePicker(
    private val activity: Activity, private val listener: OnDateSelectedListener, begin: String, end: String
) {
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    private val beginTime = format.parse(begin)!!.time
    private val endTime = format.parse(end)!!.time
    private var preciseTime = false
    private var cancelable = true

    interface OnDateSelectedListener {
        fun onDateSelected(date: String)
    }

    /** Setting it shows the picker on that date. */
    var defaultDate = ""
        set(value) {
            field = value
            show(value)
        }

    /** The platform picker has no looping wheels; kept for callers. */
    fun setScrollLoop(loop: Boolean) {}

    fun setIsLoop(loop: Boolean) = setScrollLoop(loop)

    fun setShowPreciseTime(show: Boolean) {
        preciseTime = show
    }

    fun setCanShowPreciseTime(show: Boolean) = setShowPreciseTime(show)

    fun showSpecificTime(show: Boolean) = setShowPreciseTime(show)

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun setSelectedDate(date: String) = show(date)

    fun show(date: String) {
        val c = Calendar.getInstance().apply { time = format.parse(date)!! }
        DatePickerDialog(activity, { _, year, month, day ->
            c.set(year, month, day)
            if (!preciseTime) listener.onDateSelected(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.time))
            else TimePickerDialog(activity, { _, hour, minute ->
                c.set(Calendar.HOUR_OF_DAY, hour)
                c.set(Calendar.MINUTE, minute)
                listener.onDateSelected(format.format(c.time))
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).apply { setCancelable(cancelable) }.show()
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).apply {
            datePicker.minDate = beginTime
            datePicker.maxDate = endTime
            setCancelable(cancelable)
        }.show()
    }
}
