package com.elvevik.util2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeUtils {
    /**
     * Draws content as a QR code. Dark modules take colorBlack, or the matching pixel of blackBitmap
     * when given; an optional logo covers logoPercent of the width in the centre.
     */
    fun createQrCode(
        content: String, width: Int, height: Int, charset: String, errorCorrection: String, margin: String,
        colorBlack: Int, colorWhite: Int, logo: Bitmap?, logoPercent: Float, blackBitmap: Bitmap?
    ): Bitmap? {
        val hints = mapOf(EncodeHintType.CHARACTER_SET to charset, EncodeHintType.ERROR_CORRECTION to errorCorrection,
            EncodeHintType.MARGIN to margin)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        val black = blackBitmap?.let { Bitmap.createScaledBitmap(it, width, height, false) }
        val pixels = IntArray(width * height) { i ->
            val x = i % width
            val y = i / width
            if (matrix[x, y]) black?.getPixel(x, y) ?: colorBlack else colorWhite
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        if (logo != null) {
            val w = width * logoPercent
            val h = w * logo.height / logo.width
            Canvas(bitmap).drawBitmap(logo, null, RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null)
        }
        return bitmap
    }
}
