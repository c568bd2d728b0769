/*
 * Shows the insurance report details for one settled order and submits them. onCreate parses the
 * order from the "order" extra and wires the commit button. loadBaodan then fetches the first
 * insurance info keyed by the order id and fills six text views. submitBaodan builds the request
 * from the order, the fetched custid when there is one, and the stored driver id, and closes the
 * screen only when the server answers 200. Both calls subscribe on the IO scheduler, deliver on
 * the main thread, and dismiss the loading dialog in both onNext and onError.
 */
package com.elvevik.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.BaoDanReq
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.BaseResp
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.FirstBaodanResp
import com.elvevik.data.procotol.OrderResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 订单结算后的保险报单：显示本单的报单信息并提交
 */
class BaodanActivity : BaseUiActivity() {

    /**
     * Set from the intent in onCreate before either request runs, since both calls read its id.
     */
    private lateinit var orderResp: OrderResp
    /**
     * Stays null until loadBaodan gets a 200 reply; until then submitBaodan falls back to the
     * order id for custid.
     */
    private var baodan: FirstBaodanResp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baodan)
        titleBar?.setTitle("保险报单")
        // A missing extra becomes the text "null" through toString before parsing.
        orderResp = CommonConfig.fromJson(intent.getStringExtra("order").toString(), OrderResp::class.java)
        findViewById<Button>(R.id.bt_baodan_commit).setOnClickListener {
            submitBaodan()
        }
        loadBaodan()
    }

    private fun loadBaodan() {
        showLoading("加载中 请稍后")
        ApiClient.instance.createService(DriverApi::class.java)
            .getFirstInsuranceInfo(RequestFactory.instance.buildCustIdParams(orderResp.id))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseResp<FirstBaodanResp>>() {
                override fun onNext(resp: BaseResp<FirstBaodanResp>) {
                    dismissLoading()
                    // A non-200 reply only shows the server message, leaving baodan null and the
                    // text views untouched.
                    if (resp.code == 200) {
                        baodan = resp.data
                        findViewById<TextView>(R.id.tv_baodan_name).text = resp.data.customerName
                        findViewById<TextView>(R.id.tv_baodan_phone).text = resp.data.customerTel
                        findViewById<TextView>(R.id.tv_baodan_qidian).text = resp.data.appointmentPlace
                        findViewById<TextView>(R.id.tv_baodan_zhongdian).text = resp.data.destination
                        findViewById<TextView>(R.id.tv_baodan_start).text = resp.data.servicestarttime
                        findViewById<TextView>(R.id.tv_baodan_end).text = resp.data.travelendtime
                    } else {
                        Toast.makeText(this@BaodanActivity, resp.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    dismissLoading()
                    Toast.makeText(this@BaodanActivity, "服务器错误", Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun submitBaodan() {
        val req = BaoDanReq().apply {
            orderid = orderResp.id
            // If commit is tapped before the info arrives, or after loading failed, custid is the
            // order id instead.
            custid = baodan?.custid ?: orderResp.id
            serviceid = DriverStore.driverId
        }
        showLoading("提交中 请稍后")
        ApiClient.instance.createService(DriverApi::class.java).submitInsurance(req)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseNoDataResp>() {
                override fun onNext(resp: BaseNoDataResp) {
                    dismissLoading()
                    Toast.makeText(this@BaodanActivity, resp.msg, Toast.LENGTH_SHORT).show()
                    // The server message is shown on success and failure alike; only 200 finishes
                    // the screen, so otherwise the driver stays here and can tap commit again.
                    if (resp.code == 200) {
                        finish()
                    }
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    dismissLoading()
                    Toast.makeText(this@BaodanActivity, "服务器错误", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
