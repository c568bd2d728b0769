package com.elvevik.idcardcamera.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import java.io.File

/**
 * Takes an ID-card photo. The result reaches the calling activity's onActivityResult with
 * requestCode = the card type and resultCode RESULT_CODE; getPathFromResult reads the file path.
 */
class IdCardCamera private constructor(private val activity: Activity) {
    fun openCamera(type: Int) = activity.startActivityForResult(Intent(activity, CameraActivity::class.java), type)

    companion object {
        const val RESULT_CODE = 0x11
        const val IMAGE_PATH = "image_path"

        @JvmStatic
        fun from(activity: Activity) = IdCardCamera(activity)

        @JvmStatic
        fun getPathFromResult(data: Intent?): String? = data?.getStringExtra(IMAGE_PATH)
    }
}

/** Takes the picture with the camera app and answers with its file path. */
class CameraActivity : Activity() {
    private lateinit var photo: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photo = File(externalCacheDir, "idcard_${System.currentTimeMillis()}.jpg")
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) setResult(IdCardCamera.RESULT_CODE, Intent().putExtra(IdCardCamera.IMAGE_PATH, photo.path))
        finish()
    }
}
