/*
 * Receives one listening report page after the presenter gets code 200.
 */
package com.elvevik.mvp.module.tingdanreport

import com.elvevik.base.mvp.MvpView
import com.elvevik.data.procotol.TingDanReportResp

interface TingdanReportView : MvpView {
    fun showReport(resp: TingDanReportResp)
}
