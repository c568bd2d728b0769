/*
 * Callbacks a presenter makes on the driving screen: admin parameters loaded, order cancelled,
 * trip finished, the waiting dialog, service time and track distance updates.
 */
package com.elvevik.mvp.presenter.driving

import com.amap.api.track.query.model.DistanceResponse
import com.elvevik.base.mvp.MvpView
import com.elvevik.data.procotol.AdminParamsResp

interface StartDriverView : MvpView {
    fun onAdminParamsLoaded(data: AdminParamsResp?)

    fun onOrderCancelled()

    fun onTripFinished()

    fun showWaitDialog()

    fun saveWaitAndDismiss()

    fun requestServiceTime()

    fun onDistanceUpdated(track: DistanceResponse)

    fun onLoadComplete()
}
