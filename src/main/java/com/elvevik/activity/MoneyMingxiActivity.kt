/*
 * Lists a wallet's transaction history and opens a detail screen for a tapped entry. onCreate
 * reads the wallet id from the intent and calls loadMoneyList. That method starts the request and
 * then sets up the RecyclerView and adapter. Results arrive on the main thread, are appended to
 * moneyList and are pushed to the adapter, and the same moneyList backs the click handler that
 * serialises the chosen entry for MoneyMxXqActivity.
 */
package com.elvevik.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvevik.R
import com.elvevik.adapter.BaseRecyclerViewAdapter
import com.elvevik.adapter.MoneyMxAdapter
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.data.procotol.BaseListResp
import com.elvevik.data.procotol.MoneyMxResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.NetworkChecker
import org.jetbrains.anko.internals.AnkoInternals
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MoneyMingxiActivity : BaseUiActivity() {
    private lateinit var adapter: MoneyMxAdapter
    /**
     * Only appended to, never cleared, so it grows with each successful response. This screen
     * requests once per onCreate.
     */
    private var moneyList: MutableList<MoneyMxResp> = ArrayList()
    private var walletId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_money_mingxi)
        titleBar?.setTitle("资金明细")
        // String.valueOf turns a missing walletd extra into the text "null", so walletId is never
        // a Kotlin null.
        walletId = java.lang.String.valueOf(intent.getStringExtra("walletd"))

        loadMoneyList()
    }

    private fun loadMoneyList() {
        if (!NetworkChecker.isNetworkAvailable(this)) {
            return
        }

        showLoading("请稍后")
        ApiClient.instance.createService(DriverApi::class.java).getWalletDetails(walletId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseListResp<MoneyMxResp>>() {
                override fun onNext(baseListResp: BaseListResp<MoneyMxResp>?) {
                    if (baseListResp != null) {
                        if (baseListResp.code == 200) {
                            moneyList.addAll(baseListResp.data)
                            adapter.setData(moneyList)
                        }
                    }
                    dismissLoading()
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    dismissLoading()
                }
            })


        // The adapter is assigned after the request is started. The response is delivered through
        // the main-thread scheduler, which is busy running this method, so onNext finds adapter
        // already set.
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview_money_mx).setLayoutManager(linearLayoutManager)
        adapter = MoneyMxAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerview_money_mx).setAdapter(adapter)
        adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<MoneyMxResp> {
            override fun onItemClick(item: MoneyMxResp?, position: Int) {
                // The entry is taken from moneyList by position rather than from item. This relies
                // on the adapter showing moneyList in the same order.
                AnkoInternals.internalStartActivity(
                    this@MoneyMingxiActivity,
                    MoneyMxXqActivity::class.java,
                    arrayOf("moneyMxResp" to moneyList[position].toJson())
                )
            }
        })
    }

}
