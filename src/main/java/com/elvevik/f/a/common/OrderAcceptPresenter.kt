/*
 * Sends step E through OrderStepPresenter.sendStep and asks the view to reload once the server
 * accepts it.
 */
package com.elvevik.f.a.common

import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.OrderResp
import com.elvevik.mvp.OrderStepPresenter

class OrderAcceptPresenter : OrderStepPresenter<ReloadView>() {
    /**
     * 到达出发地 (step E)
     */
    fun arrive(order: OrderResp) {
        sendStep(RequestFactory.instance.buildOrderReqE(order)) { view.reload() }
    }
}
