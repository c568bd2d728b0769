package com.elvevik.util2

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.elvevik.util.LocationConfig

/**
 * 描述 定位帮助类：按 LocationConfig 持续定位，成功的定位结果先存入 DriverStore 再交给所有监听者
 */
object LocationHelper {

    interface LocationListener {
        fun onLocationChanged(location: AMapLocation?)
    }

    private var client: AMapLocationClient? = null
    private var clientContext: Context? = null
    private val listeners = LinkedHashSet<LocationListener>()

    /**
     * The first call for an application starts its one location client; every call adds the listener (once),
     * which then hears every fix. A fix with error code 0 stores the position (longitude first), address, city and
     * district code before the listeners hear it.
     */
    fun startLocation(context: Context, listener: LocationListener) {
        val app = context.applicationContext
        if (app !== clientContext) {
            client?.onDestroy()
            listeners.clear()
            clientContext = app
            val option = AMapLocationClientOption()
            LocationConfig.configure(option)
            client = AMapLocationClient(app).apply {
                setLocationOption(option)
                setLocationListener { location -> onLocation(location) }
                startLocation()
            }
        }
        listeners.add(listener)
    }

    private fun onLocation(location: AMapLocation?) {
        if (location != null && location.errorCode == 0) {
            DriverStore.setMyLocation(location.longitude.toString(), location.latitude.toString())
            DriverStore.setAddress(location.address)
            DriverStore.setCity(location.city)
            DriverStore.setCountyId(location.adCode)
        }
        listeners.toList().forEach { it.onLocationChanged(location) }
    }

    fun setCity(city: String) {
        DriverStore.setCity(city)
    }
}
