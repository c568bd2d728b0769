/*
 * Shows a list of orders, fetched by type m, under the title for this month's income. onCreate
 * builds the RecyclerView and adapter first and only then calls loadMonthOrders, because the
 * response handler writes straight to adapter. The request goes to getOrdersByType, runs on an IO
 * thread and is handled on the main thread.
 */
package com.elvevik.activity

import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.adapter.MonthMoneyAdapter
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.BaseListResp
import com.elvevik.data.procotol.OrderResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.NetworkChecker
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MouthMoneyActivity : BaseUiActivity(){

    private lateinit var adapter: MonthMoneyAdapter
    /**
     * Starts empty so the adapter has a list before any response arrives. Each code-200 reply
     * replaces it rather than appending to it.
     */
    private var orderList: List<OrderResp> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mouth_money)
        titleBar?.setTitle("本月收入")
        initRecyclerView()
        loadMonthOrders()
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(linearLayoutManager)
        adapter = MonthMoneyAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        adapter.setData(orderList)
    }

    fun loadMonthOrders(){
        if (!NetworkChecker.isNetworkAvailable(this)) {
            return
        }
        showLoading("加载中请稍后")

        ApiClient.instance.createService(DriverApi::class.java).getOrdersByType(
            RequestFactory.instance.buildTypeServiceParams("m"))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseListResp<OrderResp>>() {
                override fun onNext(listResp: BaseListResp<OrderResp>) {
                    // A non-200 code leaves the previous list in place and shows no message. The
                    // loading dialog is dismissed in both cases.
                    if (listResp.code == 200) {
                        orderList = listResp.data
                        adapter.setData(orderList)
                    }
                    dismissLoading()
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    // The error toast appears only for a non-null throwable, while the dialog is
                    // dismissed on every error.
                    if (e != null) {
                        Toast.makeText(this@MouthMoneyActivity, "服务器错误", Toast.LENGTH_SHORT).show()
                    }
                    dismissLoading()
                }
            })
    }

}
