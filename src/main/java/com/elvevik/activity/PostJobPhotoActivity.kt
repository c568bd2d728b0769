/*
 * Lets a driver take two work photos, checks the first one against a registered photo through a
 * remote face-match call, then uploads both photos in turn and hands a result back to the calling
 * screen. Tapping either frame sets captureGroup and opens the camera. The capture callback stores
 * the file path in frontImagePath or backImagePath and shows the photo as that frame's background.
 * Submit checks both paths, the stored "url" and the network before posting. A passing score
 * starts uploadPhoto, which uses uploadStage to chain the second upload after the first one
 * succeeds.
 */
package com.elvevik.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.google.gson.Gson

import com.elvevik.R
import com.elvevik.callback.ResponseCallback
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.common.AppConfig
import com.elvevik.data.procotol.BaiduFaceReq
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util.loadImageAsBackground
import com.elvevik.util2.Base64Encoder
import com.elvevik.util2.DriverStore
import com.elvevik.util2.ErrorToaster
import com.elvevik.util2.HttpClient
import com.elvevik.util2.NetworkChecker
import com.elvevik.util2.SharedPrefs
import com.elvevik.util2.TakePictureManager
import com.elvevik.util2.TextUtil

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import java.io.File
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostJobPhotoActivity : BaseUiActivity() {
    /**
     * Assigned only in launchCamera, with a new instance on each call; the activity-result and
     * permission overrides forward to whichever instance is current.
     */
    lateinit var takePictureManager: TakePictureManager
    // 1 = upper body photo, 2 = lower body photo
    private var captureGroup = 1
    // 1 = uploading the front photo, 2 = uploading the back photo
    private var uploadStage = 1
    /**
     * Stays empty until a slot 1 capture arrives; submit treats empty as "photo not taken yet".
     */
    private var frontImagePath = ""
    /**
     * Filled only by a slot 2 capture, and read only as the second upload once the first has
     * returned 200.
     */
    private var backImagePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_post_job_photo)
        titleBar?.setTitle("上传工作照")
        this.bindEvents()
    }

    /**
     * The picture manager needs this forwarded result to complete a camera or crop request it
     * started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.takePictureManager.attachToActivityForResult(requestCode, resultCode, data)
    }

    /**
     * Permission replies are forwarded so the picture manager can continue or abort its capture.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        this.takePictureManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Each frame sets captureGroup before opening the camera, so the later capture callback knows
     * which path and views to fill.
     */
    private fun bindEvents() {
        findViewById<RelativeLayout>(R.id.rl_zheng).setOnClickListener {
            this.captureGroup = 1
            this.launchCamera()
        }
        findViewById<RelativeLayout>(R.id.rl_fan).setOnClickListener {
            this.captureGroup = 2
            this.launchCamera()
        }
        findViewById<Button>(R.id.bt_commit).setOnClickListener {
            // Checks run in order and stop at the first failure: front photo, back photo, stored
            // registered-photo address, then network. The comparison request is sent only when all
            // of them pass.
            when {
                TextUtil.isEmpty(frontImagePath) -> Toast.makeText(this, "请上传工作照", Toast.LENGTH_SHORT).show()
                TextUtil.isEmpty(backImagePath) -> Toast.makeText(this, "请上传工作照", Toast.LENGTH_SHORT).show()
                TextUtil.isEmpty(SharedPrefs.getString("url")) ->
                    Toast.makeText(this, "请先与工作人员联系上传本人照片", Toast.LENGTH_SHORT).show()

                !NetworkChecker.isNetworkAvailable(this) -> Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show()

                else -> {
                    this.showLoading("身份对比中 请稍后")
                    // Compare the new front photo with the driver's registered photo
                    val faceRequests = ArrayList<BaiduFaceReq>()
                    // The request body is a JSON array with two entries: the new front photo as
                    // Base64 text and the registered photo given by its stored address.
                    faceRequests.add(BaiduFaceReq().apply {
                        image = Base64Encoder.encodeFileToBase64(frontImagePath)
                        image_type = "BASE64"
                    })
                    faceRequests.add(BaiduFaceReq().apply {
                        image = SharedPrefs.getString("url")
                        image_type = "URL"
                    })
                    val requestBody = Gson().toJson(faceRequests)
                    // The access token from DriverStore goes into the query string of the match
                    // URL.
                    val faceToken = DriverStore.getBaiduFaceToken()
                    val requestUrl = AppConfig.url("https://aip.baidubce.com/rest/2.0/face/v3/match?access_token=$faceToken")

                    HttpClient.getInstance().post(requestUrl, requestBody, object : ResponseCallback {
                        override fun onSuccess(response: Response?) {
                            // The HTTP callback may arrive off the main thread, so parsing and all
                            // UI work are moved onto the UI thread.
                            this@PostJobPhotoActivity.runOnUiThread {
                                val jsonString = response?.body()?.string()
                                val jsonObj = JSON.parseObject(jsonString.toString())
                                Log.d("errCodeStr", jsonObj.toString())
                                val errorCode = jsonObj.getString("error_code")
                                
                                // An error_code of 0 means the comparison ran. Any other code
                                // closes the loading dialog and is passed to ErrorToaster.
                                if (errorCode.toInt() == 0) {
                                    val resultObj = jsonObj.getJSONObject("result")
                                    // The score arrives as a string and is parsed as a float. For
                                    // example, "85.3" starts the uploads, while "69.9" shows the
                                    // not-the-same-person toast and stops.
                                    val score = resultObj.getString("score")
                                    // A score of 70 or more counts as the same person
                                    if (score.toFloat() >= 70) {
                                        uploadStage = 1 // a retry sends both photos again
                                        uploadPhoto(frontImagePath)
                                    } else {
                                        Toast.makeText(this@PostJobPhotoActivity, "系统识别非本人操作", Toast.LENGTH_SHORT).show()
                                        this@PostJobPhotoActivity.dismissLoading()
                                    }
                                } else {
                                    this@PostJobPhotoActivity.dismissLoading()
                                    ErrorToaster.showError(errorCode.toInt(), this@PostJobPhotoActivity)
                                }
                            }
                        }

                        // A non-success response and a transport failure below both end the same
                        // way: a network-error toast and a closed loading dialog.
                        override fun onError(response: Response) {
                            this@PostJobPhotoActivity.runOnUiThread {
                                Toast.makeText(this@PostJobPhotoActivity, "网络错误", Toast.LENGTH_SHORT).show()
                                this@PostJobPhotoActivity.dismissLoading()
                            }
                        }

                        // Only logs; the loading dialog is already shown before the post starts.
                        override fun onBefore(request: Request) {
                            Log.d("OkHttpUtils", "onLoadingBefore")
                        }

                        override fun onFailure(request: Request, e: Exception) {
                            this@PostJobPhotoActivity.runOnUiThread {
                                Toast.makeText(this@PostJobPhotoActivity, "网络错误", Toast.LENGTH_SHORT).show()
                                this@PostJobPhotoActivity.dismissLoading()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * The crop uses a 3:4 ratio and takes the front frame's current on-screen width and height as
     * its output size, for both slots.
     */
    private fun launchCamera() {
        takePictureManager = TakePictureManager(this)
        val frontLayout = findViewById<RelativeLayout>(R.id.rl_zheng)
        takePictureManager.setCropParams(3, 4, frontLayout.width, frontLayout.height)
        takePictureManager.startTakePhoto()
        takePictureManager.setCallback(object : TakePictureManager.PictureCallback {
            // The file's path string is handed to displayCapturedPhoto, which files it under the
            // slot that was set when the frame was tapped.
            override fun onSuccess(success: Boolean, file: File?, uri: Uri?) {
                this@PostJobPhotoActivity.displayCapturedPhoto(file.toString())
            }

            // The failure toast shows the error list followed by the capture-failed text; the
            // stored paths are left unchanged.
            override fun onFailure(errorCode: Int, errors: List<String>?) {
                Toast.makeText(
                    this@PostJobPhotoActivity,
                    errors.toString() + "拍照失败",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Slot 1 stores the front path and paints rl_zheng; slot 2 stores the back path and paints
     * rl_fan. In both cases the placeholder icon and label are hidden. Any other captureGroup
     * value changes nothing.
     */
    fun displayCapturedPhoto(imagePath: String?) {
        when (captureGroup) {
            1 -> {
                frontImagePath = imagePath.toString()
                loadImageAsBackground(findViewById(R.id.iv_shangbanshen), frontImagePath, findViewById(R.id.rl_zheng))
                findViewById<ImageView>(R.id.iv_shangbanshen).visibility = View.GONE
                findViewById<TextView>(R.id.tv_shangbanshen).visibility = View.GONE
            }

            2 -> {
                backImagePath = imagePath.toString()
                loadImageAsBackground(findViewById(R.id.iv_xiabanshen), backImagePath, findViewById(R.id.rl_fan))
                findViewById<ImageView>(R.id.iv_xiabanshen).visibility = View.GONE
                findViewById<TextView>(R.id.tv_xiabanshen).visibility = View.GONE
            }
        }
    }

    /**
     * Each call sends one file as the multipart part "file", together with the driver id and the
     * type "B". Trace: the match passes with stage 1, so the front photo is sent. A 200 reply sets
     * stage 2 and the method calls itself with the back photo. A second 200 reply sets result code
     * 2 with isPostSuccese=1 and finishes.
     */
    private fun uploadPhoto(imagePath: String) {
        val imageFile = File(imagePath)
        val imageRequestBody = RequestBody.create(
            MediaType.parse("image/jpg"),
            imageFile
        )
        
        val multipartBody = MultipartBody.Part.createFormData("file", imageFile.name, imageRequestBody)
        val driverIdBody = RequestBody.create(MediaType.parse("text/plain"), DriverStore.getDriverId())
        val typeBody = RequestBody.create(MediaType.parse("text/plain"), "B")

        // Runs on the main dispatcher, so toasts, the dialog and finish can be called directly
        // inside the coroutine.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val service = ApiClient.instance.createService(DriverApi::class.java)
                val response = service.uploadImageFile(multipartBody, driverIdBody, typeBody)
                if (response.code == 200) {
                    if (uploadStage == 1) {
                        uploadStage = 2
                        uploadPhoto(backImagePath)
                    } else if (uploadStage == 2) {
                        val intent = android.content.Intent()
                        intent.putExtra("isPostSuccese", 1)
                        this@PostJobPhotoActivity.setResult(2, intent)
                        this@PostJobPhotoActivity.dismissLoading()
                        this@PostJobPhotoActivity.finish()
                    }
                } else {
                    this@PostJobPhotoActivity.dismissLoading()
                    Toast.makeText(this@PostJobPhotoActivity, response.msg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Log.e("RecordingService", e.message.toString())
                this@PostJobPhotoActivity.dismissLoading()
                Toast.makeText(this@PostJobPhotoActivity, "网络错误", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
