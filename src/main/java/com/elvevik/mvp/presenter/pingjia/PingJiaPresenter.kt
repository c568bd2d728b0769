/*
 * Loads one driver's rating scores and shows them on PingJiaView. A loading indicator stays up
 * from the call until the reply or failure arrives, and the request runs on the io scheduler.
 */
package com.elvevik.mvp.presenter.pingjia

import com.elvevik.base.presenter.BasePresenter
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.BaseResp
import com.elvevik.data.procotol.PingjiaResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.subscriber.BaseSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PingJiaPresenter : BasePresenter<PingJiaView>() {
    /**
     * 评价分数 of the given driver.
     */
    fun loadRating(driverId: String) {
        // This loading indicator is hidden in onNext for any reply, or in BaseSubscriber.onError
        // when the request fails, so each path closes it.
        view.showLoading2("加载中 请稍后")
        ApiClient.instance.createService(DriverApi::class.java)
            .getDriverRatings(RequestFactory.instance.buildServiceIdParamsFor(driverId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseSubscriber<BaseResp<PingjiaResp>>(view) {
                override fun onNext(resp: BaseResp<PingjiaResp>) {
                    view.dismissLoading2()
                    // For code 200, resp.data is passed on as it is; otherwise only the server's
                    // msg is shown.
                    if (resp.code == 200) view.showRatingResult(resp.data) else view.showToast2(resp.msg)
                }
            })
    }
}
