/*
 * Loads an image from a file or over HTTP on a new thread and hands the decoded bitmap to a
 * display callback on the main thread. The public loaders differ only in how the bitmap is shown:
 * plain, as a background, or cropped to a circle.
 */
package com.elvevik.util2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads a file path or an http(s) URL on a background thread and shows it on the main thread.
 */
object AvatarLoader {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadImage(context: Context?, url: String?, view: ImageView) = load(url) { view.setImageBitmap(it) }

    fun loadImage(context: Context?, res: Int, view: ImageView) = view.setImageResource(res)

    fun loadIntoView(context: Context?, url: String?, target: View) =
        load(url) { target.background = BitmapDrawable(target.resources, it) }

    fun loadCircleImage(context: Context?, url: String?, view: ImageView) = load(url) {
        view.setImageDrawable(RoundedBitmapDrawableFactory.create(view.resources, it).apply { isCircular = true })
    }


    private fun load(url: String?, show: (Bitmap) -> Unit) {
        // A null or empty url shows nothing and leaves the view as it is.
        if (url.isNullOrEmpty()) return
        Thread {
            val bitmap = runCatching {
                // Any url beginning with http, https included, is downloaded; anything else is
                // read as a file path.
                if (url.startsWith("http")) {
                    client.newCall(Request.Builder().url(url).build()).execute().body()!!.byteStream()
                        .use { BitmapFactory.decodeStream(it) }
                } else BitmapFactory.decodeFile(url)
            }.getOrNull()
            // A failed download or decode yields null, and then nothing is posted.
            if (bitmap != null) mainHandler.post { show(bitmap) }
        }.start()
    }
}
