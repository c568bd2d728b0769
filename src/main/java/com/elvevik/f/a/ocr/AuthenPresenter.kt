/*
 * Drives the verification screen. uploadFile posts one photo as a multipart request with the
 * driver id and step. recognizeIdCard and recognizeJsz both run Baidu OCR through the shared
 * private ocr helper, and submitAuthen sends the assembled AuthenReq over an Rx stream. uploadFile
 * shows the server msg on a non-200 code, while submitAuthen hands every parsed reply to
 * onNoDataResult. OCR results reach the view as parsed replies that may be null. DriverStore
 * supplies the driver id and the OCR access token.
 */
package com.elvevik.f.a.ocr

import android.util.Base64
import com.elvevik.base.presenter.BasePresenter
import com.elvevik.common.AppConfig
import com.elvevik.data.procotol.AuthenReq
import com.elvevik.data.procotol.BaiduIdCardFanResp
import com.elvevik.data.procotol.BaiduIdCardZhengResp
import com.elvevik.data.procotol.BaiduJszResp
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.subscriber.BaseSubscriber
import com.elvevik.util2.DriverStore
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.IOException

/**
 * 司机认证: document uploads, Baidu OCR of the ID card and driving licence, and the final submit.
 */
class AuthenPresenter : BasePresenter<BaiduOcrView>() {

    /**
     * Uploads one document photo; step (1-4) is sent as its file type.
     */
    fun uploadFile(path: String, step: Int) {
        // The loading dialog opens before the coroutine starts. Only the error branch below
        // dismisses it; on success it is left open here.
        view.showLoading2("上传中 请稍后")
        launch {
            val file = File(path)
            // The whole file goes as the multipart field "file" under its own name, labelled
            // image/jpg whatever its real format.
            val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/jpg"), file))
            val id = RequestBody.create(MediaType.parse("text/plain"), DriverStore.driverId)
            // The step travels as plain text, so step 3 is sent as the part "3".
            val type = RequestBody.create(MediaType.parse("text/plain"), step.toString())
            val resp = ApiClient.instance.createService(DriverApi::class.java).uploadPostFile(part, id, type)
            // Only code 200 counts as success; any other code, such as 500, shows msg instead.
            if (resp.code == 200) {
                view.onFileUploaded(resp.data)
            } else {
                view.dismissLoading2()
                view.showToast2(resp.msg)
            }
        }
    }

    /**
     * side is "front" or "back".
     */
    fun recognizeIdCard(path: String, side: String) {
        // Any side other than "front", even a misspelled one, is parsed as the back of the card.
        if (side == "front") {
            ocr("idcard", path, side, BaiduIdCardZhengResp::class.java) { view.onIdCardFrontResult(it) }
        } else {
            ocr("idcard", path, side, BaiduIdCardFanResp::class.java) { view.onIdCardBackResult(it) }
        }
    }

    fun recognizeJsz(path: String) {
        // Driving licences take no side, so ocr gets null and leaves id_card_side out of the form.
        ocr("driving_license", path, null, BaiduJszResp::class.java) { view.onJszResult(it) }
    }

    fun submitAuthen(req: AuthenReq) {
        // Unlike the coroutine calls above, this uses an Rx stream: the request runs on the io
        // scheduler and onNext arrives on the main thread.
        ApiClient.instance.createService(DriverApi::class.java).updateDriverInfo(req)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseSubscriber<BaseNoDataResp>(view) {
                override fun onNext(resp: BaseNoDataResp) {
                    // Every parsed reply reaches the view whatever its code, so the view has to
                    // check code itself.
                    view.onNoDataResult(resp)
                }
            })
    }

    /**
     * Baidu OCR REST call: the photo goes base64 in a form post. The parsed reply, or null when
     * the call fails, is delivered on OkHttp's thread.
     */
    private fun <T> ocr(type: String, path: String, side: String?, clazz: Class<T>, onResult: (T?) -> Unit) {
        // readBytes runs on the calling thread and throws there if the file cannot be read, before
        // any request is made. NO_WRAP keeps the encoded image free of newline characters.
        val form = FormBody.Builder().add("image", Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP))
        if (side != null) form.add("id_card_side", side)
        // type selects the endpoint path, "idcard" or "driving_license", and the DriverStore token
        // goes in the query string.
        val url = AppConfig.url("https://aip.baidubce.com/rest/2.0/ocr/v1/$type?access_token=${DriverStore.getBaiduCardToken()}")
        // Each OCR call builds a new OkHttpClient of its own rather than going through ApiClient.
        OkHttpClient().newCall(Request.Builder().url(url).post(form.build()).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onResult(null)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is parsed whatever the HTTP status. A reply without words_result leaves
                // that field null, and a parse exception is not caught here.
                onResult(CommonConfig.fromJson(response.body()!!.string(), clazz))
            }
        })
    }
}
