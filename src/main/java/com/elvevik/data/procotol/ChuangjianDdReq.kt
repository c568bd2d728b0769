package com.elvevik.data.procotol

/**
 * An order the driver enters; X is the latitude and Y the longitude.
 */
class ChuangjianDdReq {
    var customerTel: String? = ""
    var code: String? = ""
    var appointmentPlace: String? = ""
    var destination: String? = ""
    var countyid: String? = ""
    var cityname: String? = ""
    var serviceId: String? = ""
    var tenantid: String? = ""
    var apX: String? = ""
    var apY: String? = ""
    var destinationX: String? = ""
    var destinationY: String? = ""
    var cooperationpoint: String? = ""
}
