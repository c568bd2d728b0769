/*
 * Receives the month's income report once the presenter gets code 200.
 */
package com.elvevik.mvp.module.shourubaobiao

import com.elvevik.base.mvp.MvpView
import com.elvevik.data.procotol.ShouruBaobiaoResp

interface ShouruBaobiaoView : MvpView {
    fun showReport(resp: ShouruBaobiaoResp)
}
