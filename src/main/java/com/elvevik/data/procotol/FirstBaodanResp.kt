/*
 * Fields of one order and its customer: ids, name, phone, both places, and service start and end
 * times, all strings.
 */
package com.elvevik.data.procotol

class FirstBaodanResp {
    var custid: String = ""
    var orderid: String = ""
    var customerName: String = ""
    var customerTel: String = ""
    var appointmentPlace: String = ""
    var destination: String = ""
    var servicestarttime: String = ""
    var travelendtime: String = ""
}
