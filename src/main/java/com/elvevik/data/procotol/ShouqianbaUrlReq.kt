/*
 * Mutable request of nullable string fields, not extending CommonConfig.
 */
package com.elvevik.data.procotol

class ShouqianbaUrlReq {
    var id: String? = ""
    var amount: String? = ""
    /**
     * This is the only field here with a non-empty default.
     */
    var subject: String? = "交易简介"
    var operator: String? = ""
    var phone: String? = ""
}
