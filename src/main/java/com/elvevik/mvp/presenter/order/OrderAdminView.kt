/*
 * Receives the order list that OrderAdminPresenter loads.
 */
package com.elvevik.mvp.presenter.order

import com.elvevik.base.mvp.MvpView
import com.elvevik.data.procotol.OrderResp

interface OrderAdminView : MvpView {
    fun showOrders(orders: List<OrderResp>)
}
