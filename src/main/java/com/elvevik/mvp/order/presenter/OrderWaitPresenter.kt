package com.elvevik.mvp.order.presenter

import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.OrderResp
import com.elvevik.mvp.OrderStepPresenter

class OrderWaitPresenter : OrderStepPresenter<OrderWaitView>() {
    /**
     * First slide: the driver waits for the customer (step H).
     */
    fun confirmBoarding(order: OrderResp) {
        sendStep(RequestFactory.instance.buildOrderReqH(order)) { view.onCustomerBoarded() }
    }

    /**
     * Second slide: the customer is on board (step F).
     */
    fun startTrip(order: OrderResp) {
        sendStep(RequestFactory.instance.buildOrderReqF(order)) { view.goToStartDriver() }
    }
}
