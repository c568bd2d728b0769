/*
 * Runs the order-taking flow for one view. startOrder sends the accept request inside a coroutine
 * and, only on code 200, records the new state in DriverStore before telling the view.
 * bindCountdown ties a countdown to the view's timeout callback, and navigateToPickup passes
 * straight to the view.
 */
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
        view.showLoading("接单中 请稍后")
        launch {
            val service = ApiClient.instance.createService(DriverApi::class.java)
            val req = RequestFactory.instance.buildOrderReqC(order)
            val resp = service.startOrderWithResult(req)
            // Only code 200 counts as success. On success the loading shown above is not hidden
            // here, so onStartOrderSuccess receives the data with loading still up.
            if (resp.code == 200) {
                // The state saved comes from the built request, not from the response body.
                DriverStore.setState(req.orderCc)
                DriverStore.setWorkingState("E")
                view.onStartOrderSuccess(resp.data)
            } else {
                view.dismissLoading2()
                view.showToast2(resp.msg)
            }
        }
    }

    fun bindCountdown(countdownView: TimeRunTextView) {
        // The length is read from DriverStore.parm3 once, when this method is called, so later
        // changes to parm3 do not reach a view that is already bound.
        countdownView.setTime(DriverStore.parm3.toLong())
        countdownView.setTimeViewListener(object : TimeRunTextView.OnTimeRunListener {
            override fun onStart() {}
            override fun onTick(time: Long) {}
            override fun onPause() {}
            // Only finish has an effect. Start, tick and pause are ignored.
            override fun onFinish() {
                view.onOrderTimeout()
            }
        })
    }

    fun navigateToPickup() {
        view.navigateToPickup()
    }
}
