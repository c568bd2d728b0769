package com.elvevik.overlay

import android.app.Activity
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.AMapNaviView
import com.elvevik.R

/**
 * 描述 导航时让车标和镜头跟随当前位置与行驶方向
 */
class CameraFollower(private val activity: Activity, naviView: AMapNaviView) {

    private var carMarker: Marker? = null

    /**
     * Puts the car marker on [target] and centres the camera there, turned to [bearing], keeping the current zoom.
     * Nothing happens once the screen is finishing.
     */
    fun follow(map: AMap, target: LatLng, bearing: Float) {
        if (activity.isFinishing) return
        val marker = carMarker ?: map.addMarker(MarkerOptions().position(target).icon(BitmapDescriptorFactory.fromResource(R.drawable.dw)))
        carMarker = marker
        marker.position = target
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(target, map.cameraPosition.zoom, 0f, bearing)))
    }
}
