package com.elvevik.overlay

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RidePath
import com.elvevik.R

/**
 * 描述 骑行路线图层
 */
class RideRouteOverlay(context: Context, aMap: AMap, path: RidePath, start: LatLonPoint?, target: LatLonPoint?) :
    RouteOverlay(aMap, start, target, path.steps.map { it.polyline }, null, R.drawable.location_marker, R.drawable.end, Color.parseColor("#2E9BE6"))
