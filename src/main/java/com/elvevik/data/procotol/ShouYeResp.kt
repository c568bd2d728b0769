package com.elvevik.data.procotol

/**
 * Home page figures; daytime is the listening time as "HH:mm".
 */
class ShouYeResp {
    var moath: String = ""
    var day: String = ""
    var num: String = ""
    var score: String = ""
    var daytime: String = ""
}
