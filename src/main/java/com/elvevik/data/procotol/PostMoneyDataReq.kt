package com.elvevik.data.procotol

/**
 * x is the latitude and y the longitude.
 */
class PostMoneyDataReq {
    var orderid: String? = ""
    var residualdis: String? = ""
    var mileage: String? = ""
    var totalAmount: String? = ""
    var x: String? = ""
    var y: String? = ""
}
