package com.elvevik.util

import android.widget.ImageView
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.elvevik.util2.AvatarLoader

fun ImageView.loadImage(url: String?) {
    AvatarLoader.loadImage(context, url, this)
}

fun ImageView.loadImageWithPlaceholder(url: String?, placeholder: View) {
    AvatarLoader.loadIntoView(context, url, placeholder)
}

fun ImageView.loadCircleImage(url: String?) {
    AvatarLoader.loadCircleImage(context, url, this)
}

fun SmartRefreshLayout?.finishRefreshAndLoad() {
    this?.o()
    this?.j()
}
