/*
 * Builds a dialog anchored to the bottom of the screen and stretched to the full display width,
 * and exposes its cancel and OK buttons for callers to wire; show and dismiss forward to the
 * wrapped Dialog.
 */
package com.elvevik.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.elvevik.R

/**
 * 底部弹出的确认/取消Dialog，宽度铺满屏幕
 */
class JdContentDialog(activity: Activity) {
    private var dialog: Dialog? = null

    lateinit var cancelButton: Button
    lateinit var okButton: Button

    init {
        if (dialog == null) {
            dialog = Dialog(activity, R.style.custom_dialog)
            dialog?.let {
                it.setCancelable(true)
                it.requestWindowFeature(Window.FEATURE_NO_TITLE)
                it.setContentView(R.layout.dialog_content_detail)
                // The width is copied from the display metrics into the layout params, then the
                // params are assigned back, because changes take effect on the window only once
                // they are set again.
                val window = it.window!!
                window.setGravity(Gravity.BOTTOM)
                val manager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val metrics = DisplayMetrics()
                manager.defaultDisplay.getMetrics(metrics)
                val lp = window.attributes
                lp.width = metrics.widthPixels
                window.attributes = lp

                // The buttons can be found only after setContentView, and no click listeners are
                // attached here.
                cancelButton = it.findViewById(R.id.bt_jdcontent_cancle)
                okButton = it.findViewById(R.id.bt_jdcontent_ok)
            }
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun show() {
        dialog?.show()
    }
}
