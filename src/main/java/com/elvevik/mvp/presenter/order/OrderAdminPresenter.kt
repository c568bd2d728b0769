/*
 * Fetches every order for the driver id in DriverStore and hands the list to OrderAdminView. The
 * request runs on the io scheduler and the reply arrives on the main thread.
 */
package com.elvevik.mvp.presenter.order

import com.elvevik.base.presenter.BasePresenter
import com.elvevik.data.procotol.OrderListResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.subscriber.BaseSubscriber
import com.elvevik.util2.DriverStore
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OrderAdminPresenter : BasePresenter<OrderAdminView>() {
    /**
     * 订单管理: every order of the driver.
     */
    fun loadOrders() {
        ApiClient.instance.createService(DriverApi::class.java).getOrdersByService(DriverStore.driverId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseSubscriber<OrderListResp>(view) {
                override fun onNext(resp: OrderListResp) {
                    // Only code 200 counts as success. Any other code shows the server's msg as a
                    // toast, and a transport failure falls through to BaseSubscriber's generic
                    // error toast.
                    if (resp.code == 200) view.showOrders(resp.data) else view.showToast2(resp.msg)
                }
            })
    }
}
