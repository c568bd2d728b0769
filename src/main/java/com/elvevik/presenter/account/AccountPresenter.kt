/*
 * Handles account actions for one view: unbinding the phone, logging out and checking the app
 * version. A successful unbind chains straight into logout. The two coroutine calls show loading,
 * call the server and then report to the view, while logout uses an RxJava subscription.
 */
package com.elvevik.presenter.account

import android.widget.Toast
import com.elvevik.base.presenter.BasePresenter
import com.elvevik.common.BaseApplication
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.ClearPhoneReq
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.subscriber.BaseSubscriber
import com.elvevik.util2.DriverStore

class AccountPresenter : BasePresenter<AccountView>() {

    fun unbindPhone() {
        view.showLoading("请稍后")
        launch {
            val req = ClearPhoneReq().apply { id = DriverStore.driverId }
            val resp = ApiClient.instance
                .createService(DriverApi::class.java)
                .clearPhone(req)
            if (resp.code == 200) {
                // logout shows its own loading text over the one shown above, and does nothing if
                // the view has detached by this point.
                logout()
            } else {
                Toast.makeText(BaseApplication.context, resp.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun logout() {
        if (!isViewAttached) return
        view.showLoading("退出中 请稍后")
        ApiClient.instance
            .createService(DriverApi::class.java)
            .reportCarOut(RequestFactory.instance.buildServiceIdParams())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe(object : BaseSubscriber<BaseNoDataResp>(view) {
                override fun onNext(resp: BaseNoDataResp) {
                    // The response goes to the view unchecked, and onLogoutResult judges its code.
                    view.onLogoutResult(resp)
                }
            })
    }

    fun checkVersion() {
        view.showLoading("获取中 请稍后")
        launch {
            val resp = ApiClient.instance
                .createService(DriverApi::class.java)
                .checkAppVersion("Android", "A")
            // Loading is hidden and the whole response handed over whatever its code.
            view.dismissLoading2()
            view.onVersionChecked(resp)
        }
    }
}
