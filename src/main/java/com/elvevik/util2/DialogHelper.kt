/*
 * Shows confirm and message dialogs; at most one message dialog is tracked, and its OK button runs
 * a single callback shared across calls.
 */
package com.elvevik.util2

import android.app.Activity
import com.elvevik.widgets.ConfirmDialog
import com.elvevik.widgets.MessageDialog

object DialogHelper {
    private var messageDialog: MessageDialog? = null
    private var callback: Callback? = null

    interface Callback {
        fun onConfirm()
    }

    /**
     * Each call opens a new dialog that is not tracked.
     */
    fun showConfirmDialog(activity: Activity, message: String, callback: ConfirmDialog.ConfirmCallback) {
        ConfirmDialog(activity, message, callback).show()
    }

    /** The OK button runs the callback set (also after this call) by setCallback, then closes. */
    fun showMessage(activity: Activity, message: String) {
        // Closes any message dialog still open, so only the newest is tracked.
        dismiss()
        messageDialog = MessageDialog(activity).apply {
            setContent(message)
            okButton.setOnClickListener {
                callback?.onConfirm()
                dismiss()
            }
            show()
        }
    }

    /**
     * Stays in effect for every later message dialog until replaced.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun dismiss() {
        messageDialog?.dismiss()
        messageDialog = null
    }
}
