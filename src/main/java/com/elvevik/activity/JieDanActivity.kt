/*
 * Shows an accepted order and a map with a walking or riding route from the stored own position to
 * the order's appointment point. onCreate's order matters. showOrderInfo parses the order and sets
 * startPoint and endPoint, which initMap, addMarkers and searchRoute read as lateinit fields.
 * initMap then creates the RouteSearch and starts the first search. Route results arrive
 * asynchronously in onWalkRouteSearched or onRideRouteSearched, which redraw the map and the
 * duration text. The arrive button goes through the presenter, whose reload callback opens the
 * waiting screen with the same order and closes this one.
 */
package com.elvevik.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.elvevik.R
import com.elvevik.base.ui.BaseMvpActivity
import com.elvevik.data.procotol.CommonConfig
import com.elvevik.data.procotol.OrderResp
import com.elvevik.f.a.common.OrderAcceptPresenter
import com.elvevik.f.a.common.ReloadView
import com.elvevik.overlay.RideRouteOverlay
import com.elvevik.overlay.WalkRouteOverlay
import com.elvevik.util.StatusLabels
import com.elvevik.util2.CallPermissionHelper
import com.elvevik.util2.DriverStore
import com.elvevik.util2.MapUtil
import com.elvevik.util2.TextUtil
import org.jetbrains.anko.startActivity

class JieDanActivity : BaseMvpActivity<OrderAcceptPresenter>(), ReloadView, RouteSearch.OnRouteSearchListener {

    /**
     * Set only in showOrderInfo. initMap, the listeners and reload all read it afterwards.
     */
    private lateinit var orderResp: OrderResp          // 订单信息
    private lateinit var aMap: AMap                    // 地图对象
    private lateinit var routeSearch: RouteSearch      // 地图路线对象
    private lateinit var walkRouteResult: WalkRouteResult  // 步行路线规划
    private lateinit var rideRouteResult: RideRouteResult  // 骑行路线规划
    private lateinit var startPoint: LatLonPoint // 开始地点
    private lateinit var endPoint: LatLonPoint // 目的地
    /**
     * The value is also handed to the navigation screen. Any value other than 3 or 4 makes
     * searchRoute start no search.
     */
    private var routeType = 3  // 是步行还是骑自行车 3步行 4骑自行车
    private var expandState = 1 // 展开状态 1收起 2展开

    override fun needsEventBus(): Boolean = true

    private fun showOrderInfo() {
        // A missing "order" extra becomes the text "null" through toString before parsing. The
        // parsed order is also stored in DriverStore.order.
        orderResp = CommonConfig.fromJson(intent.getStringExtra("order").toString(), OrderResp::class.java)
        DriverStore.order = orderResp
        // LatLonPoint takes latitude first, so the order's apX is used as latitude and apY as
        // longitude.
        startPoint = LatLonPoint(DriverStore.getMyLocationLati(), DriverStore.getMyLocationLong())
        endPoint = LatLonPoint(orderResp.apX.toDouble(), orderResp.apY.toDouble())

        findViewById<TextView>(R.id.tv_date).setText(orderResp.createTime)
        findViewById<TextView>(R.id.tv_qidian).setText(orderResp.appointmentPlace)
        findViewById<TextView>(R.id.tv_zhongdian).setText(orderResp.destination)
        findViewById<TextView>(R.id.tv_chengke_name).setText(orderResp.customerName)

        // Payment method and order source are codes that StatusLabels turns into display text.
        findViewById<TextView>(R.id.tv_kflx).setText(StatusLabels.getPayMethodLabel(orderResp.payment))
        findViewById<TextView>(R.id.tv_ygfy).setText(orderResp.estimatedcost)

        findViewById<TextView>(R.id.tv_ddly).setText(StatusLabels.getOrderSourceLabel(orderResp.orderSource))
        findViewById<TextView>(R.id.tv_ddbh).setText(orderResp.orderCode)
        findViewById<TextView>(R.id.tv_ddbz).setText(orderResp.remark)
    }

    private fun initMap(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_jiedan_adress).setText(orderResp.appointmentPlace)
        // AMap's MapView needs onCreate with the saved state before its map is used. onResume,
        // onPause and onDestroy below forward the rest of the lifecycle.
        findViewById<MapView>(R.id.jiedan_mapview).onCreate(savedInstanceState)
        aMap = findViewById<MapView>(R.id.jiedan_mapview).map
        routeSearch = RouteSearch(this)
        routeSearch.setRouteSearchListener(this)
        // These markers stay only until the first route callback, which clears every overlay
        // before drawing its own start and end markers.
        addMarkers()
        // Mode 0 is passed straight into the walk or ride query.
        searchRoute(0)
    }

    private fun addMarkers() {
        // The icon is set on the Marker returned by addMarker, not on the options.
        aMap.addMarker(MarkerOptions()
            .position(MapUtil.toLatLng(startPoint)))
            .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
        aMap.addMarker(MarkerOptions()
            .position(MapUtil.toLatLng(endPoint)))
            .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.end))
    }

    private fun bindListeners() {
        findViewById<Button>(R.id.bt_daoda).setOnClickListener {
            // The result comes back through reload, the ReloadView callback.
            presenter.arrive(orderResp)
        }
        findViewById<Button>(R.id.bt_daohang).setOnClickListener {
            // Passes the currently selected route type under the key ROUTE_TYPE_WALKOrRIDE.
            startActivity<WalkOrRideRouteActivity>("ROUTE_TYPE_WALKOrRIDE" to routeType)
        }
        findViewById<RelativeLayout>(R.id.rl_buxing).setOnClickListener {
            // Changing the type and searching again makes the matching callback clear and redraw
            // the map.
            routeType = 3
            searchRoute(0)
        }
        findViewById<RelativeLayout>(R.id.rl_qixing).setOnClickListener {
            routeType = 4
            searchRoute(0)
        }
        findViewById<ImageView>(R.id.iv_call).setOnClickListener {
            // The customer's virtual number comes from DriverStore. An empty number only shows a
            // toast and places no call.
            if (TextUtil.isEmpty(DriverStore.getCustomerXuniNum()))
                Toast.makeText(this, "虚拟号为空", Toast.LENGTH_SHORT).show()
            else
                CallPermissionHelper.callPhone(this, DriverStore.getCustomerXuniNum())
        }

        findViewById<TextView>(R.id.tv_zhankaiOrshouqi).setOnClickListener {
            // Toggles between the two states of expandState, showing or hiding the source, number
            // and remark rows together with the button label.
            if (expandState == 1) { // 展开
                expandState = 2
                findViewById<TextView>(R.id.tv_zhankaiOrshouqi).setText("收起")
                findViewById<LinearLayout>(R.id.ll_ddly).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_ddbh).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_ddbz).visibility = View.VISIBLE
            } else if (expandState == 2) { // 收起
                expandState = 1
                findViewById<TextView>(R.id.tv_zhankaiOrshouqi).setText("展开")
                findViewById<LinearLayout>(R.id.ll_ddly).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_ddbh).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_ddbz).visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jiedan)
        titleBar?.setTitle("前往出发地")
        // The title-bar back button is hidden, and onKeyDown also swallows the hardware back key.
        // This screen is therefore left only through reload.
        titleBar?.getbt_back()?.setVisibility(View.GONE)
        presenter = OrderAcceptPresenter()
        presenter.attachView(this)
        showOrderInfo()
        initMap(savedInstanceState)
        bindListeners()
    }

    override fun onResume() {
        findViewById<MapView>(R.id.jiedan_mapview).onResume()
        super.onResume()
    }

    override fun onPause() {
        findViewById<MapView>(R.id.jiedan_mapview).onPause()
        super.onPause()
    }

    override fun onDestroy() {
        findViewById<MapView>(R.id.jiedan_mapview).onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> true  // 禁用硬件返回键

            else -> super.onKeyDown(keyCode, event)
        }
    }

    // 按当前路线类型规划步行或骑行路线
    fun searchRoute(mode: Int) {
        // Both searches are asynchronous. The result lands in the listener set in initMap, so this
        // method returns before anything is drawn.
        val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
        if (routeType == 3) {
            val query = RouteSearch.WalkRouteQuery(fromAndTo, mode)
            routeSearch.calculateWalkRouteAsyn(query)
        } else if (routeType == 4) {
            val query = RouteSearch.RideRouteQuery(fromAndTo, mode)
            routeSearch.calculateRideRouteAsyn(query)
        }
    }

    // 到达后打开等待乘客页面
    override fun reload() {
        // The order goes on as JSON under the same "order" key that showOrderInfo reads. finish
        // removes this screen, so it is not left underneath.
        startActivity<WaitCustomerActivity>("order" to orderResp.toJson())
        finish()
    }

    override fun onRideRouteSearched(result: RideRouteResult?, rCode: Int) {
        // Clearing runs before the result code is checked, so a failed or empty search leaves the
        // map with no route and no markers.
        aMap.clear()// 清理地图上的所有覆盖物
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            result?.let {
                if (result.paths != null) {
                    if (result.paths.size > 0) {
                        rideRouteResult = result
                        // Only the first path is drawn and measured, even when several are
                        // returned.
                        val ridePath = rideRouteResult.paths[0] ?: return
                        val rideRouteOverlay = RideRouteOverlay(
                            this, aMap, ridePath, rideRouteResult.startPos,
                            rideRouteResult.targetPos
                        )
                        rideRouteOverlay.addToMap()
                        rideRouteOverlay.zoomToSpan()
                        rideRouteOverlay.addStartEndMarkers()

                        // Distance and duration are truncated to Int before formatting: 1234.9
                        // becomes 1234. The text reads as the formatted duration followed by the
                        // distance in parentheses.
                        val dis = ridePath.distance.toInt()
                        val dur = ridePath.duration.toInt()
                        val des = MapUtil.formatDuration(dur) + "(" + MapUtil.formatDistance(dis) + ")"
                        findViewById<TextView>(R.id.tv_juli).setText(des)
                    } else {
                        result.paths
                    }
                }
            }
        }
    }

    /**
     * Mirrors onRideRouteSearched, using a WalkRouteOverlay and walkRouteResult.
     */
    override fun onWalkRouteSearched(result: WalkRouteResult?, rCode: Int) {
        aMap.clear()// 清理地图上的所有覆盖物
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            result?.let {
                if (result.paths != null) {
                    if (result.paths.size > 0) {
                        walkRouteResult = result
                        val walkPath = walkRouteResult.paths[0] ?: return
                        val walkRouteOverlay = WalkRouteOverlay(
                            this, aMap, walkPath, walkRouteResult.startPos,
                            walkRouteResult.targetPos
                        )
                        walkRouteOverlay.addToMap()
                        walkRouteOverlay.zoomToSpan()
                        walkRouteOverlay.addStartEndMarkers()

                        val dis = walkPath.distance.toInt()
                        val dur = walkPath.duration.toInt()
                        val des = MapUtil.formatDuration(dur) + "(" + MapUtil.formatDistance(dis) + ")"
                        findViewById<TextView>(R.id.tv_juli).setText(des)
                    } else {
                        result.paths
                    }
                }
            }
        }
    }

    /**
     * Required by RouteSearch.OnRouteSearchListener. searchRoute never requests bus or drive
     * routes, so this and onDriveRouteSearched are left empty.
     */
    override fun onBusRouteSearched(result: BusRouteResult?, rCode: Int) {

    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, rCode: Int) {

    }
}
