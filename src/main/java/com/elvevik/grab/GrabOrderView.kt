/*
 * Screen callbacks for taking an order: loading, closing, timeout, the start-order result and
 * navigation to pickup.
 */
package com.elvevik.grab

import com.elvevik.base.mvp.MvpView
import com.elvevik.data.procotol.StartOrderResp

interface GrabOrderView : MvpView {
    fun showLoading(msg: String)

    fun finishPage()

    fun onOrderTimeout()

    fun onStartOrderSuccess(resp: StartOrderResp)

    fun navigateToPickup()
}
