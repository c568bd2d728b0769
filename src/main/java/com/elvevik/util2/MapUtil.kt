package com.elvevik.util2

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * 描述 地图工具：坐标转换与路线时长、距离的显示文字
 */
object MapUtil {

    fun toLatLng(point: LatLonPoint): LatLng {
        return LatLng(point.latitude, point.longitude)
    }

    /**
     * 3725 秒显示为 "1小时2分钟"，150 秒为 "2分钟"，不足一分钟按秒显示。
     */
    fun formatDuration(seconds: Int): String {
        if (seconds >= 3600) {
            return "${seconds / 3600}小时${seconds % 3600 / 60}分钟"
        }
        if (seconds >= 60) {
            return "${seconds / 60}分钟"
        }
        return "${seconds}秒"
    }

    /**
     * 一万米以上显示整公里，一千米以上保留一位小数的公里，其余显示米。
     */
    fun formatDistance(metres: Int): String {
        if (metres >= 10000) {
            return "${metres / 1000}公里"
        }
        if (metres >= 1000) {
            return String.format("%.1f公里", metres / 1000.0)
        }
        return "${metres}米"
    }
}
