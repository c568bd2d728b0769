package com.elvevik.data.procotol

/**
 * Drivers near a point: num is their count.
 */
class NearbyTeamResp {
    var num: String = ""
    var listi: List<NearbyTeamListResp>? = null
}
