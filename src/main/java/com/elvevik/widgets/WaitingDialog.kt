/*
 * A waiting dialog that can't be cancelled; it exposes its timer, call, money and end views for
 * the caller to drive, and nothing here sets their text or listeners.
 */
package com.elvevik.widgets

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.elvevik.R

class WaitingDialog(context: Context) : Dialog(context) {

    /**
     * JvmName renames each property getter so it does not clash on the JVM with the explicit getX
     * function below, which returns the same view.
     */
    @get:JvmName("waitTimeViewField")
    lateinit var waitTimeView: TimeRunTextView
        private set
    @get:JvmName("callPhoneButtonField")
    lateinit var callPhoneButton: Button
        private set
    @get:JvmName("waitMoneyViewField")
    lateinit var waitMoneyView: TextView
        private set
    @get:JvmName("endButtonField")
    lateinit var endButton: Button
        private set

    fun getWaitTimeView() = waitTimeView
    fun getCallPhoneButton() = callPhoneButton
    fun getWaitMoneyView() = waitMoneyView
    fun getEndButton() = endButton

    init {
        setContentView(R.layout.dialog_start_wait)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViews()
    }

    private fun initViews() {
        waitTimeView = findViewById(R.id.tv_wait_time)
        callPhoneButton = findViewById(R.id.bt_callPhone)
        waitMoneyView = findViewById(R.id.tv_wait_money)
        endButton = findViewById(R.id.bt_jieshu)
    }

}
