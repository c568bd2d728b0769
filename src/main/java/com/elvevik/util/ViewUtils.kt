/*
 * Extension shortcuts that pass an ImageView's context and a url to AvatarLoader, plus a null-safe
 * call that ends both refresh and load-more on a SmartRefreshLayout. The JvmName wrappers expose
 * each one to Java as a plain static call.
 */
package com.elvevik.util

import android.widget.ImageView
import android.view.View
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.elvevik.util2.AvatarLoader

fun ImageView.loadImage(url: String?) {
    AvatarLoader.loadImage(context, url, this)
}

/**
 * Only the context comes from the receiver. The url and target go to AvatarLoader.loadIntoView, so
 * the receiver's own image is untouched.
 */
fun ImageView.loadImageAsBackground(url: String?, target: View) {
    AvatarLoader.loadIntoView(context, url, target)
}

fun ImageView.loadCircleImage(url: String?) {
    AvatarLoader.loadCircleImage(context, url, this)
}

/**
 * A null layout makes both calls no-ops.
 */
fun SmartRefreshLayout?.finishRefreshAndLoad() {
    this?.finishRefresh()
    this?.finishLoadMore()
}

@JvmName("loadImageOf") fun loadImage(view: ImageView, url: String?) = view.loadImage(url)

@JvmName("loadImageAsBackgroundOf") fun loadImageAsBackground(view: ImageView, url: String?, target: View) = view.loadImageAsBackground(url, target)

@JvmName("loadCircleImageOf") fun loadCircleImage(view: ImageView, url: String?) = view.loadCircleImage(url)

@JvmName("finishRefreshAndLoadOf") fun finishRefreshAndLoad(layout: SmartRefreshLayout?) = layout.finishRefreshAndLoad()
