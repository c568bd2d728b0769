/*
 * Shows a banner carousel's Int items as full-size, centre-cropped pages with rounded corners.
 * onCreateHolder builds each page as a bare ImageView and wraps it in ImageHolder. onBindView then
 * passes the item and that view to AvatarLoader.loadImage.
 */
package com.elvevik.adapter

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils
import com.elvevik.util2.AvatarLoader

class BannerImageAdapter protected constructor() :
    BannerAdapter<Int, BannerImageAdapter.ImageHolder?>(null as MutableList<Int?>?) {
    private val context: Context? = null

    override fun onBindView(holder: ImageHolder?, data: Int?, position: Int, size: Int) {
        // Null items are skipped, so the view keeps whatever image it last showed.
        if (null != data) AvatarLoader.loadImage(context, data!!, holder!!.imageView)
    }

    /**
     * Holds the page's ImageView. The cast holds because onCreateHolder passes the ImageView
     * itself as the holder's root view.
     */
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView

        init {
            imageView = view as ImageView
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        val imageView = ImageView(parent!!.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // setBannerRound runs only from Lollipop on, so older devices get square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 20f)
        }
        return ImageHolder(imageView)
    }
}
