package com.elvevik.data.procotol

/**
 * A server reply with a payload; code 200 means success, msg is the server's message.
 */
class BaseResp<T> {
    var code: Int = 0
    var msg: String = ""
    @Suppress("UNCHECKED_CAST")
    var data: T = null as T
}
