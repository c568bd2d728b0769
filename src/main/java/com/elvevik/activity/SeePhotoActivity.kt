/*
 * Full-screen image viewer: loads the URL from the "url" extra into its one ImageView and closes
 * when the image is tapped. createTitleBar returns null, so no title bar is created.
 */
package com.elvevik.activity

import android.os.Bundle
import android.widget.ImageView
import com.elvevik.R
import com.elvevik.base.ui.BaseTitleBar
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.util.loadImage

//大图查看
class SeePhotoActivity : BaseUiActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_photo)
        val url =intent.getStringExtra("url").toString()
        loadImage(findViewById(R.id.imageview_seephoto), url)
        findViewById<ImageView>(R.id.imageview_seephoto).setOnClickListener {
            finish()
        }

    }
    override fun createTitleBar(): BaseTitleBar? {
        return null
    }
}
