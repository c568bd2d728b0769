package com.elvevik.overlay

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.elvevik.R
import com.elvevik.util2.MapUtil

/**
 * 描述 路线图层：把一条规划好的路线（各段折线、起终点、途经点和转向节点）画到地图上。
 * 本类直接用作驾车路线；步行、骑行路线见 WalkRouteOverlay / RideRouteOverlay。
 */
open class RouteOverlay protected constructor(
    private val aMap: AMap,
    private val start: LatLonPoint?,
    private val target: LatLonPoint?,
    private val steps: List<List<LatLonPoint>>,
    private val through: List<LatLonPoint>?,
    private val startIcon: Int,
    private val endIcon: Int,
    private val lineColor: Int
) {
    private val polylines = mutableListOf<Polyline>()
    private val markers = mutableListOf<Marker>()
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var trafficEnabled = false
    private var nodeIconVisible = true

    constructor(context: Context, aMap: AMap, path: DrivePath, start: LatLonPoint?, target: LatLonPoint?, through: List<LatLonPoint>?) :
        this(aMap, start, target, path.steps.map { it.polyline }, through, R.drawable.dw, R.drawable.ic_b_dw, Color.parseColor("#3A7BFF"))

    /**
     * With traffic on, the line is drawn in the free-flow colour, because the searched paths carry no congestion
     * data; otherwise in the route colour.
     */
    fun setTrafficEnabled(enabled: Boolean) {
        trafficEnabled = enabled
    }

    /** Whether addToMap puts a small marker at the start of every step. */
    fun setNodeIconVisible(visible: Boolean) {
        nodeIconVisible = visible
    }

    /** Draws the line, the step nodes, the waypoints and the start and end markers. */
    fun addToMap() {
        val options = PolylineOptions().color(if (trafficEnabled) TRAFFIC_SMOOTH else lineColor).width(18f)
        steps.forEachIndexed { index, line ->
            line.forEach { options.add(MapUtil.toLatLng(it)) }
            if (nodeIconVisible && index > 0 && line.isNotEmpty()) {
                markers.add(aMap.addMarker(MarkerOptions().position(MapUtil.toLatLng(line[0])).icon(BitmapDescriptorFactory.defaultMarker(NODE_HUE))))
            }
        }
        polylines.add(aMap.addPolyline(options))
        through?.forEach {
            markers.add(aMap.addMarker(MarkerOptions().position(MapUtil.toLatLng(it)).icon(BitmapDescriptorFactory.defaultMarker(THROUGH_HUE))))
        }
        addStartEndMarkers()
    }

    /** Adds the start and end markers, once. */
    fun addStartEndMarkers() {
        if (startMarker == null && start != null) {
            startMarker = aMap.addMarker(MarkerOptions().position(MapUtil.toLatLng(start)).icon(BitmapDescriptorFactory.fromResource(startIcon)).title("起点"))
        }
        if (endMarker == null && target != null) {
            endMarker = aMap.addMarker(MarkerOptions().position(MapUtil.toLatLng(target)).icon(BitmapDescriptorFactory.fromResource(endIcon)).title("终点"))
        }
    }

    /** Moves the camera so that the whole route, start and end included, fits on the map. */
    fun zoomToSpan() {
        val points = listOfNotNull(start, target) + steps.flatten()
        if (points.isEmpty()) return
        val builder = LatLngBounds.Builder()
        points.forEach { builder.include(MapUtil.toLatLng(it)) }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100))
    }

    /** Makes everything this overlay drew visible. */
    fun showRoute() {
        polylines.forEach { it.isVisible = true }
        markers.forEach { it.isVisible = true }
        startMarker?.isVisible = true
        endMarker?.isVisible = true
    }

    companion object {
        private val TRAFFIC_SMOOTH = Color.parseColor("#1AB65C")
        private const val NODE_HUE = 200f
        private const val THROUGH_HUE = 30f
    }
}
