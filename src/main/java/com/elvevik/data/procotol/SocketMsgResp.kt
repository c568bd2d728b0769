/*
 * Immutable socket message response with code, message and payload, all nullable strings.
 */
package com.elvevik.data.procotol

data class SocketMsgResp(
    val code: String?,
    val msg: String?,
    val data: String?
)
