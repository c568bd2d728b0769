/*
 * Requests a share QR code for the current driver when the page opens, then shows the returned
 * image. requestQrCode stops early without a network, shows a loading dialog, and posts a
 * ShareErweimaReq built from DriverStore as JSON. Both onFailure and onResponse dismiss the
 * loading dialog. On code 200 the reply's msg is loaded as an image URL. onStart and onSuccess do
 * nothing, and prepareView is empty.
 */
package com.elvevik.activity

import android.os.Bundle
import com.elvevik.R
import com.elvevik.net.ResponseCallback
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.ShareErweimaReq
import com.elvevik.util.loadImage
import com.elvevik.util2.DriverStore
import com.elvevik.util2.HttpClient
import com.elvevik.util2.NetworkChecker
import com.elvevik.common.AppConfig
import okhttp3.Request
import okhttp3.Response

/**
 * 《分享二维码页面》
 */
class ShareErWeimaActivity : BaseUiActivity() {

    /**
     * 方法：创建二维码接口
     */
    fun requestQrCode() {
        // 检查网络状态
        if (!NetworkChecker.isNetworkAvailable(this)) {
            // Without a network nothing is shown: no loading dialog, no message, and the image
            // stays empty.
            return
        }

        // 显示加载对话框
        showLoading(" 请稍后")

        val shareReq = ShareErweimaReq().apply {
            // flag is always sent as "A". The other fields identify the driver and the tenant from
            // DriverStore.
            flag = "A"
            recommendid = DriverStore.driverId  // 司机id
            recommendname = DriverStore.driverName // 司机名字
            tenantid = DriverStore.tenantId // 公司id
        }

        HttpClient.getInstance().postJson(
            AppConfig.url("https://api.example/pushflow/generatecodeshare"),
            shareReq.toJson(),
            object : ResponseCallback {


                override fun onStart(request: Request) {
                    // 可以在这里局部处理每次去请求前的工作
                }

                override fun onSuccess(rawResponse: Response?) {
                    // 可以在这里局部处理每次请求成功后的工作
                }

                override fun onFailure(request: Request, e: Exception) {
                    // 请求失败时的处理
                    dismissLoading()

                }

                override fun onResponse(rawResponse: Response?) {
                    // 取消加载对话框
                    dismissLoading()
                    // 请求成功时的处理
                    val jsonString = rawResponse?.body()?.string()
                    // 尝试解析返回的 JSON 数据
                    val response = CommonConfig.fromJson(jsonString.toString(), BaseNoDataResp::class.java)

                    // Any code other than 200 leaves the image empty and shows nothing to the
                    // user.
                    if (response.code == 200) {
                        // msg carries the QR image URL here, not a text message.
                        val codeurl = response.msg
                        loadImage(findViewById(R.id.imageview_erweima), codeurl)
                    }
                }
            }
        )
    }

    //准备视图
    fun prepareView() {

    }

    fun setupTitle() {
        titleBar?.setTitle("二维码分享")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_erweima)
        // The request is sent before the title is set, and the image appears only when the
        // response arrives.
        requestQrCode()

        setupTitle()
        prepareView()

    }

}
