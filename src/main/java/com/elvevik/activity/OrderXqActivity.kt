/*
 * Shows one finished order. It parses the order from a JSON intent extra, fills the fare breakdown
 * into text views, and draws the driver's recorded route on an AMap map. onCreate sets the query
 * window from the order's service start and travel end before calling queryTrack. queryTrack looks
 * up the driver's terminal, then requests that terminal's history track, and the nested callback
 * hands the points to drawTrack. The activity forwards each lifecycle call to the map view.
 */
package com.elvevik.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.track.AMapTrackClient
import com.amap.api.track.query.entity.HistoryTrack
import com.amap.api.track.query.entity.Point
import com.amap.api.track.query.entity.TrackPoint
import com.amap.api.track.query.model.HistoryTrackRequest
import com.amap.api.track.query.model.HistoryTrackResponse
import com.amap.api.track.query.model.QueryTerminalRequest
import com.amap.api.track.query.model.QueryTerminalResponse
import com.elvevik.R
import com.elvevik.listener.TrackCallback
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.common.BaseApplication
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.OrderResp
import com.elvevik.util.StatusLabels
import com.elvevik.util.parseDoubleOrZero
import com.elvevik.util2.CallPermissionHelper
import com.elvevik.util2.DateUtils
import com.elvevik.util2.DriverStore

/**
 * 订单详情
 */
class OrderXqActivity : BaseUiActivity() {

    //获取轨迹
    private lateinit var trackClient: AMapTrackClient
    /**
     * Track query window, in the form DateUtils.parseTime returns. Both stay 0 until initTrackTime
     * runs, so it must run before queryTrack, whose terminal callback reads them.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private lateinit var orderResp: OrderResp
    /**
     * Hold a handle on every polyline and marker that drawTrack adds to the map.
     */
    private val polylines = mutableListOf<Polyline>()
    private val markers = mutableListOf<Marker>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_xq)
        titleBar?.setTitle("订单详情")

        // The order arrives as a JSON string under the "orderResp" extra. It is parsed first
        // because every later step in onCreate reads orderResp.
        orderResp = CommonConfig.fromJson(intent.getStringExtra("orderResp").toString(), OrderResp::class.java)
        // The map view must get onCreate with the saved state before its map is used for drawing.
        findViewById<TextureMapView>(R.id.activity_track_search_map).onCreate(savedInstanceState)
        initTrackTime()
        fillOrderInfo()
        queryTrack()
        bindCallButton()
    }

    private fun initTrackTime() {
        startTime = DateUtils.parseTime(orderResp.servicestarttime)
        endTime = DateUtils.parseTime(orderResp.travelendtime)
    }

    /**
     * 绘制轨迹
     */
    private fun drawTrack(points: List<Point>, startPoint: TrackPoint?, endPoint: TrackPoint?) {
        // Collects every track point so the camera can be fitted around the whole line afterwards.
        val boundsBuilder = LatLngBounds.Builder()
        val polylineOptions = PolylineOptions()
        polylineOptions.color(Color.BLUE).width(20F)
        // Start and end markers are added only when the track reports that point with a location.
        // They use different default-marker hues so the two ends can be told apart.
        if (startPoint != null && startPoint.location != null) {// 添加起点
            val location = startPoint.location
            val startLatLng = LatLng(location.lat, location.lng)
            val startMarkerOptions = MarkerOptions().position(startLatLng)
                    .icon(BitmapDescriptorFactory.defaultMarker(120F))
            val map = findViewById<TextureMapView>(R.id.activity_track_search_map).map
            val startMarker = map.addMarker(startMarkerOptions)
            markers.add(startMarker)
        }
        if (endPoint != null && endPoint.location != null) { // 添加终点
            val location = endPoint.location
            val endLatLng = LatLng(location.lat, location.lng)
            val endMarkerOptions = MarkerOptions().position(endLatLng)
                    .icon(BitmapDescriptorFactory.defaultMarker(240F))
            val map = findViewById<TextureMapView>(R.id.activity_track_search_map).map
            val endMarker = map.addMarker(endMarkerOptions)
            markers.add(endMarker)
        }
        // Each point both extends the blue line and widens the bounds, in the order returned by
        // the query, so the line follows the points as given.
        for (point in points) {
            val latLng = LatLng(point.lat, point.lng)
            polylineOptions.add(latLng)
            boundsBuilder.include(latLng)
        }
        val map = findViewById<TextureMapView>(R.id.activity_track_search_map).map
        val polyline = map.addPolyline(polylineOptions)
        polylines.add(polyline)
        // Animates to the smallest box holding all line points, with 30 pixels of padding. Only
        // the line's points decide the box; the markers do not.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder
                .build(), 30))
    }

    /**
     * 拔打电话
     *
     */
    private fun bindCallButton() {
        // The phone number is read from orderResp when the button is clicked, and
        // CallPermissionHelper places the call with this activity as context.
        findViewById<ImageView>(R.id.iv_orderxq_call).setOnClickListener { CallPermissionHelper.callPhone(this@OrderXqActivity, orderResp.customerTel) }
    }

    private fun queryTrack() {
        // Uses the shared client from BaseApplication. It is kept in the field because the history
        // query inside the terminal callback reuses it.
        trackClient = BaseApplication.aMapTrackClient

        // Two-step lookup: the terminal for the current driver id must be found first, because the
        // history request needs its tid.
        trackClient.queryTerminal(QueryTerminalRequest(199035, DriverStore.getDriverId()), object : TrackCallback(){

            override fun onQueryTerminalCallback(terminalResponse: QueryTerminalResponse?) {
                if(terminalResponse!!.isSuccess) {
                    if(terminalResponse.isTerminalExist) {
                        val tid = terminalResponse.tid
                        // Asks for the terminal's track between startTime and endTime, read when
                        // this callback runs. The other arguments are passed as fixed values.
                        val request = HistoryTrackRequest(199035, tid, startTime, endTime, 1, 1, 5000, 0, 1, 100, "")
                        trackClient.queryHistoryTrack(request, object : TrackCallback(){
                            override fun onHistoryTrackCallback(trackResponse: HistoryTrackResponse?) {
                                if (trackResponse!!.isSuccess) {
                                    val historyTrack: HistoryTrack? = trackResponse.historyTrack

                                    // A missing track, or one with zero points, shows a toast and
                                    // stops, so drawTrack never receives an empty result from
                                    // here.
                                    if (historyTrack == null || historyTrack.count == 0) {
                                        Toast.makeText(this@OrderXqActivity, "未获取到轨迹点", Toast.LENGTH_SHORT).show()
                                        return
                                    }
                                    val points = historyTrack.points
                                    val startPoint = historyTrack.startPoint
                                    val endPoint = historyTrack.endPoint
                                    drawTrack(points, startPoint, endPoint)
                                } else {
                                    Toast.makeText(this@OrderXqActivity, "查询历史轨迹点失败" + trackResponse.errorMsg, Toast.LENGTH_SHORT).show()
                                }
                            }

                        })
                    } else {
                        Toast.makeText(this@OrderXqActivity, "Terminal不存在", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
    }

    @SuppressLint("SetTextI18n")
    private fun fillOrderInfo() {
        findViewById<TextView>(R.id.tv_orderxq_ddbh).text = "订单编号:" + orderResp.orderCode
        findViewById<TextView>(R.id.tv_orderxq_ckxm).text = "乘客姓名:" + orderResp.customerName
        findViewById<TextView>(R.id.tv_orderxq_khlx).text = "客户类型:" + StatusLabels.getPayMethodLabel(orderResp.payment)
        findViewById<TextView>(R.id.tv_orderxq_allmoney).text = "总金额 ${orderResp.totalAmount}元"
        findViewById<TextView>(R.id.tv_all_licheng).text = "里程费（共${orderResp.actualMileage}公里）"
        findViewById<TextView>(R.id.tv_all_lichengmoney).text = "${orderResp.mileageCost}元"
        findViewById<TextView>(R.id.tv_qibu_licheng).text = "起步价（${orderResp.basicmileage}公里内）"
        findViewById<TextView>(R.id.tv_qibu_licheng_money).text = "${orderResp.startingprice}元"

        // The total waiting fee is the before-start wait plus the mid-trip wait, each parsed from
        // its string. For example, "3.5" and "2" display as "5.5 元", while the lines below show
        // each part as given.
        val totalWaitCost = orderResp.waitingCost.parseDoubleOrZero() + orderResp.drivingcost.parseDoubleOrZero()
        findViewById<TextView>(R.id.tv_orderxq_allwaitmoney).text = "${totalWaitCost} 元"
        findViewById<TextView>(R.id.tv_beginWaitTime).text = "开车前等候（${orderResp.beforetime}秒)"
        findViewById<TextView>(R.id.tv_beginWaitMoney).text = "${orderResp.waitingCost}元"
        findViewById<TextView>(R.id.tv_ZhongtuWait_time).text = "中途等候（${orderResp.stoptime}秒)"
        findViewById<TextView>(R.id.tv_ZhongtuWait_money).text = "${orderResp.drivingcost}元"
        findViewById<TextView>(R.id.tv_orderxq_ohtherMoney).text = "${orderResp.otherCost}元"
        findViewById<TextView>(R.id.tv_orderxq_youhuiquan).text = "${orderResp.discountCost}元"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwards destroy to the map view after the activity's own teardown, matching the other
        // lifecycle forwards below.
        findViewById<TextureMapView>(R.id.activity_track_search_map).onDestroy()
    }


    override fun onResume() {
        super.onResume()
        //在activity执行onResume时必须调用mapView. onResume ()
        findViewById<TextureMapView>(R.id.activity_track_search_map).onResume()
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时必须调用mapView. onPause ()
        findViewById<TextureMapView>(R.id.activity_track_search_map).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mapView. onSaveInstanceState (outState)
        findViewById<TextureMapView>(R.id.activity_track_search_map).onSaveInstanceState(outState)
    }
}
