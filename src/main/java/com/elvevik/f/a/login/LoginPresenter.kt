/*
 * Handles driver sign-in. sendSmsCode, login and register each first clear the stored token in
 * DriverStore, then show a loading message on LoginView and call DriverApi. Each method uses a
 * different async style: a GlobalScope coroutine on Main with its own try/catch, the base
 * presenter's launch, and an RxJava chain with a BaseSubscriber. Only login stores the token
 * returned by the server.
 */
package com.elvevik.f.a.login

import android.widget.Toast
import com.elvevik.base.presenter.BasePresenter
import com.elvevik.common.BaseApplication
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.subscriber.BaseSubscriber
import com.elvevik.ui.presenter.login.LoginView
import com.elvevik.util2.DriverStore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class LoginPresenter : BasePresenter<LoginView>() {

    fun sendSmsCode(phone: String, districtCode: String) {
        // With no view attached, the method returns before the token is cleared or the view is
        // touched.
        if (!isViewAttached) return

        //清除上一次用户token
        DriverStore.setToken("")
        view.showLoading2("获取中,请稍后")
        // A GlobalScope coroutine is not bound to the presenter's lifetime. The try/catch is what
        // handles any exception from the request.
        GlobalScope.launch(Dispatchers.Main) {
            //使用try catch 捕获异常
            try {
                val driverApi = ApiClient.instance.createService(DriverApi::class.java)
                val params = RequestFactory.instance.buildRegisterParams(phone, districtCode)
                val resp = driverApi.sendMessageAsync(params)
                // The response reaches the view whatever its code; here no code-200 check is made,
                // unlike login.
                view.onSmsSent(resp)
                view.dismissLoading2()
            } catch (e: Exception) {
                view.dismissLoading2()
                Toast.makeText(BaseApplication.context, "服务器错误", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Unlike sendSmsCode and register, login has no isViewAttached guard before using the view.
     */
    fun login(phone: String, password: String, deviceId: String) {

        //清除上一次用户token
        DriverStore.setToken("")
        view.showLoading2("登录中 请稍后")
        launch {
            val driverApi = ApiClient.instance.createService(DriverApi::class.java)
            val loginReq = RequestFactory.instance.buildLoginReqB(phone, password, deviceId)
            val response = driverApi.loginDriver(loginReq)
            view.dismissLoading2()
            if (response.code == 200) {
                //将登录成功后的token 存储到DriverStore储存仓库中
                DriverStore.setToken(response.token)
                // The token is already saved when onLoginSuccess runs.
                view.onLoginSuccess(response)
            } else {
                Toast.makeText(BaseApplication.context, response.msg, Toast.LENGTH_LONG).show()

            }
        }

    }

    /**
     * 注册
     */
    fun register(phone: String, password: String, remark: String, registrationId: String, cityId: String, countyId: String) {
        // Same guard as sendSmsCode: with no view attached, the token is not cleared either.
        if (!isViewAttached) return

        //清除上一次用户token
        DriverStore.setToken("")
        view.showLoading2("注册中 请稍后")

        val mApi = ApiClient.instance.createService(DriverApi::class.java)
        val loginReq = RequestFactory.instance.buildLoginReqC(phone, password, remark, registrationId, cityId, countyId)

        // subscribeOn(io) runs the request off the main thread, and observeOn delivers onNext on
        // the UI thread.
        mApi.loginWithCall(loginReq)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(object : BaseSubscriber<BaseNoDataResp>(view) {
                    // Only onNext is overridden, so the loading is hidden here only. Errors and
                    // completion are left to BaseSubscriber, which receives the view.
                    override fun onNext(base: BaseNoDataResp) {
                        view.dismissLoading2()
                        view.onRegisterResult(base)
                    }
                })
    }


}
