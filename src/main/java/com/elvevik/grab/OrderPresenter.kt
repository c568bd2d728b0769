package com.elvevik.grab

import com.elvevik.base.presenter.BasePresenter
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.OrderResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore
import com.elvevik.widgets.TimeRunTextView

class OrderPresenter : BasePresenter<GrabOrderView>() {

    fun startOrder(order: OrderResp) {
        mView.showLoading("接单中 请稍后")
        launch {
            val service = ApiClient.getInstanceLazy().createService(DriverApi::class.java)
            val req = RequestFactory.buildOrderReqC(order)
            val resp = service.startOrderWithResult(req)
            // Only code 200 counts as success. On success the loading shown above is not hidden
            // here, so onOrderStarted receives the data with loading still up.
            if (resp.code == 200) {
                mView.onOrderStarted(resp.data)
            } else {
                mView.hideLoading()
                mView.showError(resp.msg)
            }
        }
    }

    fun bindCountdown(view: TimeRunTextView) {
        // The countdown length is DriverStore.parm3 converted to Long.
        view.setTime(DriverStore.parm3.toLong())
        view.setTimeViewListener(object : TimeRunTextView.OnTimeRunListener {
            override fun onStart() {}
            override fun onTick(l: Long) {}
            override fun onPause() {}
            // Only finish reaches the view. Start, tick and pause are ignored.
            override fun onFinish() {
                mView.onCountdownFinished()
            }
        })
    }

    fun dismissDialog() {
        mView.dismissDialog()
    }
}
