package com.elvevik.widgets

import android.app.Activity
import android.app.AlertDialog

/** A message with 确定 (android:id/button1, runs the callback) and 取消. */
class ConfirmDialog(activity: Activity, message: String, callback: ConfirmCallback) {
    private val dialog = AlertDialog.Builder(activity).setMessage(message)
        .setPositiveButton("确定") { _, _ -> callback.onConfirm() }
        .setNegativeButton("取消", null).create()

    interface ConfirmCallback {
        fun onConfirm()
    }

    fun show() = dialog.show()
}
