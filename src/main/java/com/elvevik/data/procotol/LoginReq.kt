/*
 * Login request fields: username and password, phone numbers, status flags, device logo and
 * system, region ids and uuid, all nullable strings.
 */
package com.elvevik.data.procotol

class LoginReq {
    var username: String? = ""
    var password: String? = ""
    var custTel: String? = ""
    var ecTel: String? = ""
    var remark: String? = ""
    var status: String? = ""
    var login: String? = ""
    var mobilelogo: String? = ""
    var mobilesystem: String? = ""
    var cityid: String? = ""
    var countyid: String? = ""
    var uuid: String? = ""
}
