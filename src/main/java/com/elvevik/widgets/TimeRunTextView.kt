package com.elvevik.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Shows a running "mm:ss" time, counting down to 0 (setTime, startRun) or up (start,
 * startTimer, from 0 or from where stop() paused), once a second. Counting up raises onMinuteMark every full minute.
 */
class TimeRunTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private val timeHandler = TimeRunTextViewHandler(this)
    private var seconds = 0L
    private var countDown = false

    @set:JvmName("timeViewListener")
    var timeViewListener: OnTimeRunListener? = null

    /** The timer's events; onPause defaults to onStop. */
    interface OnTimeRunListener {
        fun onStart() {}
        fun onTick(time: Long) {}
        fun onPause() = onStop()
        fun onStop() {}
        fun onFinish() {}
        fun onMinuteMark() {}
    }

    private val ticker = object : Runnable {
        override fun run() {
            seconds += if (countDown) -1 else 1
            showTime()
            if (countDown && seconds <= 0) {
                timeHandler.sendEmptyMessage(10)
                return
            }
            if (!countDown && seconds % 60 == 0L) timeHandler.post { timeViewListener?.onMinuteMark() }
            timeHandler.postDelayed(this, 1000)
        }
    }

    fun setTimeViewListener(listener: OnTimeRunListener?) {
        timeViewListener = listener
    }

    fun getListener(): OnTimeRunListener? = timeViewListener

    fun getTime(): Long = seconds

    fun setTime(time: Long) = run(time, true)

    fun startRun(time: Long, tag: String) = run(time, true)

    fun start() = run(seconds, false) // on from where stop() paused it: mid-trip waits add up

    fun startTimer() = start()

    fun stop() {
        timeHandler.removeCallbacks(ticker)
        timeHandler.sendEmptyMessage(11)
    }

    fun stopTimer() = stop()

    fun stopRun() = stop()

    fun releaseTimer() = timeHandler.removeCallbacksAndMessages(null)

    private fun run(time: Long, down: Boolean) {
        timeHandler.removeCallbacks(ticker)
        seconds = time
        countDown = down
        timeViewListener?.onStart()
        showTime()
        timeHandler.postDelayed(ticker, 1000)
    }

    private fun showTime() =
        timeHandler.sendMessage(timeHandler.obtainMessage(0, String.format("%02d:%02d", seconds / 60, seconds % 60)))
}
