/*
 * Fields that Gson fills from the prepay reply, all strings.
 */
package com.elvevik.data.procotol

import com.google.gson.annotations.SerializedName

/**
 * A WeChat Pay prepay order.
 */
class PrePayIdResp {
    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    /**
     * package is a Kotlin keyword, so the JSON key maps onto packageValue.
     */
    @SerializedName("package")
    var packageValue: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
}
