/*
 * A title-less dialog with an indeterminate spinner beside a message; setMessage changes the
 * message at any time after construction.
 */
package com.elvevik.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class LoadingDialog(context: Context) : Dialog(context) {
    private val messageView = TextView(context).apply { setPadding(32, 0, 0, 0) }

    init {
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Only outside taps are blocked: cancelable keeps its default, so the back key still
        // cancels the dialog.
        setCanceledOnTouchOutside(false)
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(messageView)
        })
    }

    fun setMessage(message: String) {
        messageView.text = message
    }
}
