package com.elvevik.data.procotol

/**
 * One order. X is the latitude and Y the longitude; servicestatus is the step letter of an order
 * in service and servicestarttime its start ("yyyy-MM-dd HH:mm:ss"), both null until set.
 */
class OrderResp : CommonConfig() {
    var id: String = ""
    var orderCode: String = ""
    var orderStatus: String = ""
    var servicestatus: String? = null
    var orderSource: String = ""
    var createTime: String = ""
    var appointmentTime: String = ""
    var appointmentPlace: String = ""
    var apX: String = ""
    var apY: String = ""
    var destination: String = ""
    var destinationX: String = ""
    var destinationY: String = ""
    var customerName: String = ""
    var customerTel: String = ""
    var payment: String = ""
    var remark: String = ""
    var estimatedcost: String = ""
    var servicestarttime: String? = null
    var travelendtime: String = ""
    var totalAmount: String = ""
    var driverCost: String = ""
    var actualMileage: String = ""
    var mileageCost: String = ""
    var basicmileage: String = ""
    var startingprice: String = ""
    var waitingCost: String = ""
    var drivingcost: String = ""
    var beforetime: String = ""
    var stoptime: String = ""
    var otherCost: String = ""
    var discountCost: String = ""
}
