/*
 * Lets the driver photograph a car for an order and upload the photos. The adapter list ends with
 * an empty placeholder; tapping the last cell starts the camera through TakePictureManager. Its
 * result arrives through onActivityResult and inserts the file path just before the placeholder.
 * Commit uploads the paths one at a time in a main-thread coroutine, stops at the first non-200
 * reply, and finishes only when every photo succeeds.
 */
package com.elvevik.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.adapter.BaseRecyclerViewAdapter
import com.elvevik.adapter.PhotoAdapter
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.TakePictureManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 上传车辆照片：为订单拍摄车辆照片并逐张上传；列表最后一项为拍照入口
 */
class PostCarImgActivity : BaseUiActivity() {

    /**
     * Taken from the "orderid" extra and sent as a text part with each photo; a missing extra
     * becomes "null".
     */
    private var orderId = ""
    private lateinit var adapter: PhotoAdapter
    private lateinit var takePictureManager: TakePictureManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_car_img)
        titleBar?.setTitle("上传车辆照片")
        orderId = intent.getStringExtra("orderid").toString()
        findViewById<RecyclerView>(R.id.rv_car_img).layoutManager = GridLayoutManager(this, 3)
        adapter = PhotoAdapter(this)
        findViewById<RecyclerView>(R.id.rv_car_img).adapter = adapter
        // Seeds the list with one empty entry that stands for the camera cell.
        adapter.setData(listOf(""))
        adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<String> {
            override fun onItemClick(item: String?, position: Int) {
                if (position == adapter.itemCount - 1) takePictureManager.startTakePhoto()
            }
        })
        takePictureManager = TakePictureManager(this)
        takePictureManager.setCallback(object : TakePictureManager.PictureCallback {
            override fun onSuccess(isCrop: Boolean, file: File?, uri: Uri?) {
                // Inserting at itemCount - 1 keeps the placeholder last: with two photos plus the
                // placeholder, the new path goes to index 2 and the placeholder moves to 3.
                adapter.getDataList().add(adapter.itemCount - 1, file.toString())
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(code: Int, errors: List<String>?) {
                Toast.makeText(this@PostCarImgActivity, "拍照失败", Toast.LENGTH_SHORT).show()
            }
        })
        findViewById<Button>(R.id.bt_car_img_commit).setOnClickListener {
            // Drops the placeholder; if only the placeholder is left, the list is empty and
            // nothing is uploaded.
            val photos = adapter.getDataList().dropLast(1)
            if (photos.isEmpty()) {
                Toast.makeText(this, "请拍摄车辆照片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            showLoading("上传中 请稍后")
            uploadPhotos(photos)
        }
    }

    private fun uploadPhotos(photos: List<String>) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val service = ApiClient.instance.createService(DriverApi::class.java)
                for (path in photos) {
                    val file = File(path)
                    val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/jpg"), file))
                    val response = service.uploadImageFile(part, RequestBody.create(MediaType.parse("text/plain"), orderId),
                        RequestBody.create(MediaType.parse("text/plain"), "C"))
                    // Stops at the first rejected photo without finishing, so the screen keeps
                    // every path for another try.
                    if (response.code != 200) {
                        Toast.makeText(this@PostCarImgActivity, response.msg, Toast.LENGTH_SHORT).show()
                        return@launch
                    }
                }
                Toast.makeText(this@PostCarImgActivity, "上传成功", Toast.LENGTH_SHORT).show()
                finish()
            } catch (e: Exception) {
                Toast.makeText(this@PostCarImgActivity, "网络错误", Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on every path, including the early return, so the loading dialog always
                // closes.
                dismissLoading()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so TakePictureManager can deliver the photo to the callback set above.
        takePictureManager.onActivityResult(requestCode, resultCode, data)
    }
}
