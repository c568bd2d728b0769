package com.elvevik.widgets

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.TextView

/** The "get SMS code" text: after a send it counts 60 s down before it can be used again. */
class VerifyText(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun startCountDown() {
        val label = text
        isEnabled = false
        object : CountDownTimer(60_000, 1000) {
            override fun onTick(millisLeft: Long) {
                text = "${(millisLeft + 999) / 1000}s后重新获取"
            }

            override fun onFinish() {
                text = label
                isEnabled = true
            }
        }.start()
    }
}
