/*
 * Runs the in-service screen. Step changes go through sendStep, while cancel, live fee reports and
 * destination edits call DriverApi directly. Tracking takes several calls in order: bindContext
 * must create the track client first, startTracking finds the terminal id, the view answers
 * requestServiceTime by calling reportServiceTime, and from then on a coroutine polls the trip
 * distance. tid and distanceJob hold the state these calls share.
 */
package com.elvevik.mvp.presenter.driving

import android.content.Context
import android.util.Log
import com.amap.api.track.AMapTrackClient
import com.amap.api.track.query.model.DistanceRequest
import com.amap.api.track.query.model.DistanceResponse
import com.amap.api.track.query.model.QueryTerminalRequest
import com.amap.api.track.query.model.QueryTerminalResponse
import com.elvevik.common.RequestFactory
import com.elvevik.data.procotol.OrderResp
import com.elvevik.listener.TrackCallback
import com.elvevik.mvp.OrderStepPresenter
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * 服务中: order steps G (begin), M/N (mid-trip wait), K (end), cancel, destination change, and the
 * trip distance from the track service (terminal = driver id in service 199035).
 */
class StartDriverPresenter : OrderStepPresenter<StartDriverView>() {
    /**
     * Calling startTracking or reportServiceTime before bindContext throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var trackClient: AMapTrackClient
    /**
     * Set once and never reset, so startTracking queries the terminal at most once per presenter,
     * even when that query fails.
     */
    private var tracking = false
    /**
     * Stays 0 until the terminal query succeeds and supplies the real id.
     */
    private var tid = 0L
    private var distanceJob: Job? = null

    /**
     * A getter, so createService is called on every access.
     */
    private val api: DriverApi
        get() = ApiClient.instance.createService(DriverApi::class.java)

    fun bindContext(context: Context) {
        // Using applicationContext keeps the track client from holding the screen's context.
        trackClient = AMapTrackClient(context.applicationContext)
    }

    /**
     * Looks up the driver's terminal, then asks the view for the service start time, from which
     * the distance is measured.
     */
    fun startTracking() {
        if (tracking) return
        tracking = true
        trackClient.queryTerminal(QueryTerminalRequest(SERVICE_ID, DriverStore.driverId), object : TrackCallback() {
            override fun onQueryTerminalCallback(resp: QueryTerminalResponse) {
                // A failed query or a missing terminal leaves tid at 0, never asks the view for
                // the service time, and still leaves tracking true.
                if (resp.isSuccess && resp.isTerminalExist) {
                    tid = resp.tid
                    // The view call is wrapped in launch so it runs in the presenter's coroutine
                    // scope rather than directly inside the track callback.
                    launch { view.requestServiceTime() }
                }
            }
        })
    }

    /**
     * Queries the distance driven since startTime every 5 s until release().
     */
    fun reportServiceTime(startTime: Long) {
        // The previous loop is cancelled first, so a repeated call restarts polling from the new
        // startTime instead of running two loops.
        distanceJob?.cancel()
        distanceJob = launch {
            while (true) {
                // Every round measures from the fixed startTime to now, so each reported distance
                // is the running total; the third round, for example, spans about 10 s more than
                // the first. Queries are not awaited, so a slow reply can arrive after the next
                // one is sent.
                trackClient.queryDistance(DistanceRequest(SERVICE_ID, tid, startTime, System.currentTimeMillis(), -1), object : TrackCallback() {
                    override fun onDistanceCallback(resp: DistanceResponse) {
                        launch { view.onDistanceUpdated(resp) }
                    }
                })
                // delay is where cancel() stops the loop, since queryDistance itself does not
                // suspend.
                delay(5000)
            }
        }
    }

    fun beginService(order: OrderResp) {
        sendStep(RequestFactory.instance.buildOrderReqG(order)) {
            // After step G succeeds, the tenant's admin parameters are fetched and their data goes
            // to the view as is.
            launch { view.onAdminParamsLoaded(api.getAdminParams(DriverStore.tenantId).data) }
        }
    }

    fun startWaiting(order: OrderResp) {
        sendStep(RequestFactory.instance.buildOrderReqM(order)) { view.showWaitDialog() }
    }

    fun endWaiting(order: OrderResp) {
        sendStep(RequestFactory.instance.buildOrderReqN(order)) { view.saveWaitAndDismiss() }
    }

    fun endService(order: OrderResp) {
        sendStep(RequestFactory.instance.buildOrderReqK(order)) { view.onTripFinished() }
    }

    fun cancelOrder(order: OrderResp) {
        // Cancelling sends no step letter, so it bypasses sendStep and leaves the DriverStore
        // state and workingState untouched.
        view.showLoading2("请稍后")
        launch {
            val resp = api.cancelDriverOrder(order.id)
            view.dismissLoading2()
            if (resp.code == 200) view.onOrderCancelled() else view.showToast2(resp.msg)
        }
    }

    /**
     * Live fee report; a failure is only logged.
     */
    fun reportDistance(orderId: String, residualdis: String, mileage: String, totalAmount: String) {
        // The reply is not read; only a thrown error reaches the log handler.
        launch(error = { Log.d("postTripData", it.message.toString()) }) {
            api.postTripData(RequestFactory.instance.buildPostMoneyReq(orderId, residualdis, mileage, totalAmount))
        }
    }

    fun updateDestination(orderId: String, destinationX: String, destinationY: String, name: String) {
        launch {
            val resp = api.editOrderDestination(RequestFactory.instance.buildChangeDestinationReq(orderId, destinationX, destinationY, name))
            // Success is silent, only a non-200 code shows msg, and no loading dialog is shown
            // either way.
            if (resp.code != 200) view.showToast2(resp.msg)
        }
    }

    companion object {
        const val SERVICE_ID = 199035L
    }
}
