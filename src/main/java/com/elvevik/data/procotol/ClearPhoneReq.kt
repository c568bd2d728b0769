/*
 * A one-field request holding a nullable id that starts empty.
 */
package com.elvevik.data.procotol

class ClearPhoneReq {
    var id: String? = ""
}
