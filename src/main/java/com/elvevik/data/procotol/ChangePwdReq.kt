/*
 * Carries phone, code and password as nullable strings, initially empty.
 */
package com.elvevik.data.procotol

class ChangePwdReq {
    var phone: String? = ""
    var code: String? = ""
    var password: String? = ""
}
