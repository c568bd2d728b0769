/*
 * Location listener that saves each non-null fix's city through LocationHelper.setCity and ignores
 * null fixes.
 */
package com.elvevik.common

import com.amap.api.location.AMapLocation
import com.elvevik.util2.LocationHelper

class LocationCallback : LocationHelper.LocationListener {
    override fun onLocationChanged(location: AMapLocation?) {
        location?.let {
            val cityName = it.city
            LocationHelper.setCity(cityName)
        }
    }
}
