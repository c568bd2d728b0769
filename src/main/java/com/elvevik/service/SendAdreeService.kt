/*
 * Keeps the latest successful fix from LocationHelper. Every 10 seconds on the main thread, it
 * stores that fix in DriverStore, starts a reverse geocode and posts it to the server. The geocode
 * answer comes back in onRegeocodeSearched, which saves the formatted address and broadcasts it
 * only to receivers in this app's package. onCreate starts the location updates and the timer, and
 * onDestroy cancels the timer.
 */
package com.elvevik.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.elvevik.data.procotol.BaseNoDataResp
import com.elvevik.data.procotol.PostLocationReq
import com.elvevik.net.api.DriverApi
import com.elvevik.network.ApiClient
import com.elvevik.util2.DriverStore
import com.elvevik.util2.LocationHelper
import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * 定时处理定位：逆地理编码后广播地址(location.adress)，并上报司机位置(/trajectory)
 */
class SendAdreeService : Service(), LocationHelper.LocationListener, GeocodeSearch.OnGeocodeSearchListener {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Time between reports in milliseconds: 10 * 1000 = 10000.
     */
    private val interval = 10 * 1000L
    private lateinit var geocodeSearch: GeocodeSearch

    private var lastLocation: AMapLocation? = null

    /** 每 10 秒处理一次最新定位 */
    private val reportTask = object : Runnable {
        override fun run() {
            // Until the first good fix arrives nothing is reported, but the task still reschedules
            // itself. Without a new fix, the same location is reported again on each tick.
            lastLocation?.let { report(it) }
            handler.postDelayed(this, interval)
        }
    }

    override fun onCreate() {
        super.onCreate()
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(this)
        LocationHelper.startLocation(this, this)
        // The first report runs one second after creation, then once every interval.
        handler.postDelayed(reportTask, 1000)
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // Fixes with a nonzero error code are dropped, so the previous good location stays in use.
        if (location != null && location.errorCode == 0) lastLocation = location
    }

    private fun report(location: AMapLocation) {
        DriverStore.setMyLocation(location.longitude.toString(), location.latitude.toString())
        // 200f is the search radius in metres around the point. The result arrives asynchronously
        // in onRegeocodeSearched, not here.
        geocodeSearch.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(location.latitude, location.longitude), 200f, GeocodeSearch.AMAP))
        // 纬度为 X，经度为 Y，与订单及附近战友接口一致
        ApiClient.instance.createService(DriverApi::class.java)
            .postLocation(PostLocationReq(DriverStore.getDriverName(), DriverStore.getDriverPhone(),
                location.latitude.toString(), location.longitude.toString(), DriverStore.getTenantId(),
                DriverStore.getCityId(), "", DriverStore.getDriverId(), ""))
            .subscribeOn(Schedulers.io())
            .subscribe(object : Subscriber<BaseNoDataResp>() {
                override fun onNext(resp: BaseNoDataResp) {}
                override fun onCompleted() {}
                override fun onError(e: Throwable?) {
                    Log.e("SendAdreeService", "上报位置失败 " + e?.message)
                }
            })
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
        // A missing result or formatted address means nothing is saved or broadcast. The result
        // code is not checked.
        val address = result?.regeocodeAddress ?: return
        if (address.formatAddress == null) return
        DriverStore.setAddress(address.formatAddress)
        val intent = Intent("location.adress")
        intent.setPackage(packageName)
        intent.putExtra("adress", address.formatAddress)
        sendBroadcast(intent)
    }

    override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {}

    override fun onDestroy() {
        handler.removeCallbacks(reportTask)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? = null
}
