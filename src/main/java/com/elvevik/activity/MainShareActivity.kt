/*
 * Shows the driver's passenger-invitation screen: it fetches referral data for the current driver,
 * fills three counters and routes taps to sharing or detail screens. onCreate starts the load and
 * then wires the listeners. A successful result is cached in yaoqingResp, and the detail link
 * needs that cache before it can open anything. The request runs on an IO thread, and its result
 * is handled on the main thread, where the loading dialog is dismissed and the views are written.
 */
package com.elvevik.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.data.procotol.BaseResp
import com.elvevik.data.procotol.YaoqingResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore
import com.elvevik.util2.NetworkChecker
import com.elvevik.util2.ShareHelper
import org.jetbrains.anko.internals.AnkoInternals
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MainShareActivity : BaseUiActivity() {

    /**
     * Null until a load returns code 200. The detail link checks it to choose between opening
     * details and reloading.
     */
    private var yaoqingResp: YaoqingResp? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_share)
        titleBar?.setTitle("邀请乘客")

        loadYaoqingData()
        setListeners()
    }

    private fun setListeners() {
        findViewById<LinearLayout>(R.id.ll_fx_friend).setOnClickListener {
            // Decodes the bundled share image again on each tap and hands the bitmap to
            // ShareHelper.
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.img_share)
            //分享
            ShareHelper.shareBitmap(bitmap)
        }
        findViewById<Button>(R.id.bt_fenxiang).setOnClickListener {
        }
        findViewById<TextView>(R.id.tv_chakan).setOnClickListener {
            // Before a successful load there is nothing to show, so the tap starts another fetch
            // instead. Once loaded, the response is passed as JSON under the key yaoqingResp.
            if (yaoqingResp != null) {
                AnkoInternals.internalStartActivity(this@MainShareActivity, ShareXqActivity::class.java,
                    arrayOf("yaoqingResp" to yaoqingResp!!.toJson()))
                return@setOnClickListener
            }
            loadYaoqingData()
        }
        findViewById<LinearLayout>(R.id.ll_fx_erweima).setOnClickListener {
            AnkoInternals.internalStartActivity(this@MainShareActivity, ShareErWeimaActivity::class.java, arrayOf())
        }

    }

    fun loadYaoqingData() {
        val context = this@MainShareActivity
        // With no network the method returns silently, before the loading dialog is shown, so
        // there is nothing to dismiss.
        if (!NetworkChecker.isNetworkAvailable(context)) {
            return
        }


        context.showLoading(" 请稍后")
        ApiClient.instance.createService(DriverApi::class.java).getReferralCode(
            DriverStore.getDriverId()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseResp<YaoqingResp>>() {
                override fun onNext(yaoqingRespBaseResp: BaseResp<YaoqingResp>) {
                    // Dismissed before the code check, so the dialog closes on success and on a
                    // server-side failure alike.
                    dismissLoading()
                    if (yaoqingRespBaseResp.code == 200) {
                        yaoqingResp = yaoqingRespBaseResp.data
                        // Balance is read through a safe call, so a missing ommissiaccount sets
                        // null text, which shows as empty.
                        context.findViewById<TextView>(R.id.tv_yq_money).text =
                            yaoqingRespBaseResp.data.ommissiaccount?.balance
                        findViewById<TextView>(R.id.tv_yq_people).text =
                            yaoqingRespBaseResp.data.peoplenum
                        findViewById<TextView>(R.id.tv_yq_succese).text =
                            yaoqingRespBaseResp.data.successnum
                    } else {
                        Toast.makeText(context, yaoqingRespBaseResp.msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    Toast.makeText(context, "服务器错误", Toast.LENGTH_SHORT).show()
                    dismissLoading()
                }
            })

    }

}
