/*
 * Fetches one page of a month's listening report. RequestFactory builds the request from the date
 * and paging values, and the API answer goes to showReport on code 200 or shows its msg through
 * showToast2 otherwise. No loading dialog is involved.
 */
package com.elvevik.mvp.module.tingdanreport

import com.elvevik.base.presenter.BasePresenter
import com.elvevik.common.RequestFactory
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient

class TingdanReportPresenter : BasePresenter<TingdanReportView>() {
    /**
     * 听单时长报表 of one month, date as "yyyy-MM".
     */
    fun loadReport(date: String, pageNo: String, pageSize: String) {
        launch {
            val req = RequestFactory.instance.buildTingdanReportReq(date, pageNo, pageSize)
            val resp = ApiClient.instance.createService(DriverApi::class.java).getListenReport(req)
            if (resp.code == 200) view.showReport(resp.data) else view.showToast2(resp.msg)
        }
    }
}
