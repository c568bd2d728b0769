/*
 * Runs turn-by-turn walking or riding navigation from the driver's stored current location to the
 * current order's point, inside the navigation view hosted by BaseMapActivity. onCreate reads the
 * route type and both end points, then attaches the view. When navigation setup succeeds,
 * onInitNaviSuccess requests a walk or ride route, and a successful calculation starts guidance.
 * mStartPoint and mEndPoint are lateinit, so they must be assigned before onInitNaviSuccess reads
 * them.
 */
package com.elvevik.activity

import android.os.Bundle
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.model.NaviLatLng
import com.elvevik.R
import com.elvevik.base.ui.BaseMapActivity
import com.elvevik.data.procotol.OrderResp
import com.elvevik.util2.DriverStore

class WalkOrRideRouteActivity : BaseMapActivity() {

    private lateinit var mStartPoint: NaviLatLng
    private lateinit var mEndPoint: NaviLatLng
    private lateinit var orderResp: OrderResp

    // 3 = walk, 4 = ride
    private var routeType: Int = 3

    /**
     * The route type defaults to walk (3) when the extra is missing. The end point takes apX as
     * latitude and apY as longitude.
     */
    private fun readRouteExtras() {
        routeType = intent.getIntExtra("ROUTE_TYPE_WALKOrRIDE", 3)
        orderResp = DriverStore.order
        mStartPoint = NaviLatLng(DriverStore.myLocationLati, DriverStore.myLocationLong)
        mEndPoint = NaviLatLng(orderResp.apX.toDouble(), orderResp.apY.toDouble())
    }

    private fun initNaviView(savedInstanceState: Bundle?) {
        val aMapNaviView = findViewById<AMapNaviView>(R.id.navi_view)
        this.aMapNaviView = aMapNaviView
        aMapNaviView.onCreate(savedInstanceState)
        aMapNaviView.setAMapNaviViewListener(this@WalkOrRideRouteActivity)
        // Only walk routes set the navigation mode. Ride routes keep the view's default mode.
        if (routeType == 3) {
            aMapNaviView.setNaviMode(1)
        }
    }

    override fun needsEventBus(): Boolean {
        return true
    }

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {
        super.onCalculateRouteSuccess(routeIds)
        // Guidance starts as soon as a route exists, with no confirmation step.
        aMapNavi.startNavi(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_walk_or_ride_route)
        titleBar?.setTitle("导航中")
        readRouteExtras()
        initNaviView(savedInstanceState)
    }

    override fun onInitNaviSuccess() {
        super.onInitNaviSuccess()
        // A routeType other than 3 or 4 requests no route, so navigation never starts.
        when (routeType) {
            3 -> aMapNavi.calculateWalkRoute(mStartPoint, mEndPoint)
            4 -> aMapNavi.calculateRideRoute(mStartPoint, mEndPoint)
        }
    }
}
