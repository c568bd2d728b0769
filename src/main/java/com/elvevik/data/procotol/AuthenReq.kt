package com.elvevik.data.procotol

/**
 * A driver's verification data: identity, region, emergency contact and the stored file names of
 * the four document photos (ID card front and back, driving licence front and back) with the
 * validity dates of both documents. state "B" marks it as submitted for review.
 */
class AuthenReq(
    var id: String = "",
    var name: String = "",
    var idcard: String = "",
    var provinceid: String = "",
    var provincename: String = "",
    var cityid: String = "",
    var cityname: String = "",
    var countyid: String = "",
    var countyname: String = "",
    var sex: String = "",
    var contact: String = "",
    var contactphone: String = "",
    var homeaddress: String = "",
    var cardurl: String = "",
    var backurl: String = "",
    var licenseurl: String = "",
    var licensebackurl: String = "",
    var state: String = "",
    var cardstarttime: String = "",
    var cardendtime: String = "",
    var licensestarttime: String = "",
    var licenseendtime: String = ""
)
