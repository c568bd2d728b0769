/*
 * Shows a fixed alert layout: setContent sets its message text, and the OK button is exposed so
 * callers can attach its action.
 */
package com.elvevik.widgets

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.elvevik.R

class MessageDialog(context: Context) : Dialog(context) {
    val okButton: Button
    private val contentText: TextView

    init {
        setContentView(R.layout.dialog_message_alert)
        okButton = findViewById(R.id.bt_ok)
        contentText = findViewById(R.id.tv_content)
        setCanceledOnTouchOutside(false)
    }

    fun setContent(content: String) {
        contentText.text = content
    }
}
