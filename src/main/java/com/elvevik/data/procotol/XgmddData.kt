package com.elvevik.data.procotol

import com.amap.api.services.core.LatLonPoint

/**
 * A place picked from the input tips: its point, name and district.
 */
class XgmddData : CommonConfig() {
    lateinit var point: LatLonPoint
    var name: String = ""
    var address: String = ""
}
