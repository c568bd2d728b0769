package com.elvevik.mvp

import com.elvevik.base.mvp.MvpView
import com.elvevik.base.presenter.BasePresenter
import com.elvevik.data.procotol.StartOrderReq
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore

/**
 * Base of the presenters that move an order on through /order/receiving.
 */
open class OrderStepPresenter<V : MvpView> : BasePresenter<V>() {
    /**
     * Sends the step letter in req. On code 200 DriverStore follows the server (state = the
     * letter, workingState "E" while an order runs) and onSuccess runs; other codes show msg.
     */
    fun sendStep(req: StartOrderReq, onSuccess: () -> Unit) {
        view.showLoading2("请稍后")
        launch {
            val resp = ApiClient.instance.createService(DriverApi::class.java).updateOrderState(req)
            view.dismissLoading2()
            if (resp.code == 200) {
                DriverStore.setState(req.orderCc)
                DriverStore.setWorkingState("E")
                onSuccess()
            } else {
                view.showToast2(resp.msg)
            }
        }
    }
}
