/*
 * Shows a QR code image in a modal dialog that the back key or an outside touch cannot cancel, so
 * the close button is the only built-in way for the user to close it.
 */
package com.elvevik.widgets

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.ImageView
import com.elvevik.R

/**
 * 二维码Dialog
 *
 */
class QrCodeDialog(context: Context) : Dialog(context) {

    lateinit var qrCodeImage: ImageView
        private set
    private lateinit var closeButton: Button

    init {
        setContentView(R.layout.dialog_qr_code)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViews()
    }

    private fun initViews() {
        qrCodeImage = findViewById(R.id.iv_Qrcode)
        closeButton = findViewById(R.id.bt_close)
        closeButton.setOnClickListener { dismiss() }
    }

}
