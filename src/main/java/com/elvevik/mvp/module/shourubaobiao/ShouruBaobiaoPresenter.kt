/*
 * Fetches one month's income report for the driver held in DriverStore and hands it to showReport.
 * A non-200 code shows the server msg as a toast instead, and no loading dialog is shown either
 * way.
 */
package com.elvevik.mvp.module.shourubaobiao

import com.elvevik.base.presenter.BasePresenter
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore

class ShouruBaobiaoPresenter : BasePresenter<ShouruBaobiaoView>() {
    /**
     * 收入报表 of one month, date as "yyyy-MM".
     */
    fun loadReport(date: String) {
        launch {
            val resp = ApiClient.instance.createService(DriverApi::class.java).getDriverIncomeReport(DriverStore.driverId, date)
            if (resp.code == 200) view.showReport(resp.data) else view.showToast2(resp.msg)
        }
    }
}
