package com.elvevik.data.procotol

/**
 * A server reply with a list payload; code 200 means success, msg is the server's message.
 */
class BaseListResp<T> {
    var code: Int = 0
    var msg: String = ""
    var data: List<T> = ArrayList()
}
