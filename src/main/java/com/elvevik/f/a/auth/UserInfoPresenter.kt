package com.elvevik.f.a.auth

import com.elvevik.base.presenter.BasePresenter
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore

class UserInfoPresenter : BasePresenter<AuthenView>() {
    /**
     * The verification data on file for the driver; only code 200 reaches the view.
     */
    fun loadData() {
        launch {
            val resp = ApiClient.instance.createService(DriverApi::class.java).getDriverAuthInfo(DriverStore.driverId)
            if (resp.code == 200) view.showAuthenInfo(resp.data)
        }
    }
}
