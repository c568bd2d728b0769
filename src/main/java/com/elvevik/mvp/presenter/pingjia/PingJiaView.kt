/*
 * Receives the rating that PingJiaPresenter loads.
 */
package com.elvevik.mvp.presenter.pingjia

import com.elvevik.base.mvp.MvpView
import com.elvevik.data.procotol.PingjiaResp

interface PingJiaView : MvpView {
    fun showRatingResult(resp: PingjiaResp)
}
