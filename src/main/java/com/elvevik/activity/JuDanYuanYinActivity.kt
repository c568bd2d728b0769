/*
 * Lets the driver refuse an offered order after picking a reason. onCreate parses the order from
 * the "order" extra, sets up the reason list and wires the button, then loadReasons fills the
 * adapter from the server. refuseOrder first requires a checked box, then sends the request that
 * RequestFactory builds from the order with buildOrderReqD through grabOrder. On 200 it resets the
 * stored driver states, posts the event and finishes.
 */
package com.elvevik.activity

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.adapter.JudanYuanyinAdapter
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.BaseListResp
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.EventMessage
import com.elvevik.data.procotol.JudanLiyouListResp
import com.elvevik.data.procotol.OrderResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore
import com.elvevik.util2.EventBusHelper
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 拒单原因：选择原因后拒单(D)，通知抢单页关闭(1000)
 */
class JuDanYuanYinActivity : BaseUiActivity() {

    /**
     * Parsed once in onCreate; refuseOrder builds its request from it.
     */
    private lateinit var orderResp: OrderResp
    /**
     * Assigned before loadReasons runs, because its reply calls setData on it.
     */
    private lateinit var adapter: JudanYuanyinAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_judan_yuanyin)
        titleBar?.setTitle("拒单原因")
        orderResp = CommonConfig.fromJson(intent.getStringExtra("order").toString(), OrderResp::class.java)
        findViewById<RecyclerView>(R.id.rv_judan_yuanyin).layoutManager = LinearLayoutManager(this)
        adapter = JudanYuanyinAdapter(this)
        findViewById<RecyclerView>(R.id.rv_judan_yuanyin).adapter = adapter
        findViewById<Button>(R.id.bt_judan_ok).setOnClickListener {
            refuseOrder()
        }
        // Reasons load after the button is wired, so a tap before they arrive finds no checked box
        // and is stopped locally.
        loadReasons()
    }

    private fun loadReasons() {
        showLoading("加载中 请稍后")
        ApiClient.instance.createService(DriverApi::class.java).getCancelReasons()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseListResp<JudanLiyouListResp>>() {
                override fun onNext(resp: BaseListResp<JudanLiyouListResp>) {
                    // A non-200 reply leaves the adapter unchanged and shows no message; the
                    // loading dialog is dismissed either way.
                    if (resp.code == 200) {
                        adapter.setData(resp.data)
                    }
                    dismissLoading()
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    Toast.makeText(this@JuDanYuanYinActivity, "服务器错误", Toast.LENGTH_SHORT).show()
                    dismissLoading()
                }
            })
    }

    private fun refuseOrder() {
        val list = findViewById<RecyclerView>(R.id.rv_judan_yuanyin)
        // Scans the row views currently attached to the RecyclerView and passes if any of their
        // CheckBoxes is checked.
        val checked = (0 until list.childCount).any {
            list.getChildAt(it).findViewById<CheckBox>(R.id.cb_judanyuanyin).isChecked
        }
        // With no box checked, no request is sent and no loading dialog is shown.
        if (!checked) {
            Toast.makeText(this, "请选择拒单原因", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading("拒单中 请稍后")
        ApiClient.instance.createService(DriverApi::class.java)
            .grabOrder(RequestFactory.instance.buildOrderReqD(orderResp))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseNoDataResp>() {
                override fun onNext(resp: BaseNoDataResp) {
                    dismissLoading()
                    if (resp.code == 200) {
                        // 拒单后回到听单状态，抢单页收到 1000 后关闭
                        DriverStore.workingState = "A"
                        // Both stored states change to "A" only after the server accepts; a failed
                        // reply leaves them as they were.
                        DriverStore.state = "A"
                        EventBusHelper.post(EventMessage(1000, "拒单成功"))
                        finish()
                    } else {
                        // On a rejected reply the screen stays open, so the driver can try again.
                        Toast.makeText(this@JuDanYuanYinActivity, resp.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    Toast.makeText(this@JuDanYuanYinActivity, "服务器错误", Toast.LENGTH_SHORT).show()
                    dismissLoading()
                }
            })
    }
}
