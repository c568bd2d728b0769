/*
 * Extends the Java-WebSocket client, so connecting, reconnecting and sending come from
 * WebSocketClient. Each callback here writes to logcat at error level under the ImHelper tag.
 */
package com.elvevik.im

import android.util.Log
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI

/**
 * 订单推送的 websocket 客户端，回调只记录日志，由 MyWebSocketClientService 覆写处理
 */
open class ImHelper(serverUri: URI) : WebSocketClient(serverUri) {

    override fun onOpen(handshakedata: ServerHandshake) {
        Log.e("ImHelper", "onOpen " + handshakedata.httpStatus)
    }

    override fun onMessage(message: String) {
        Log.e("ImHelper", "onMessage " + message)
    }

    /**
     * A null reason is logged as "null". remote, which tells whether the server closed, is not
     * logged.
     */
    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Log.e("ImHelper", "onClose " + code + " " + reason)
    }

    override fun onError(ex: Exception?) {
        Log.e("ImHelper", "onError " + ex?.message)
    }
}
