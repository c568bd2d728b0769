package com.elvevik.data.procotol

/**
 * A server reply without payload; code 200 means success, msg is the server's message.
 */
class BaseNoDataResp {
    var code: Int = 0
    var msg: String = ""
}
