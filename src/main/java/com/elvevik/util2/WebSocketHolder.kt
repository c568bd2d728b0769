package com.elvevik.util2

import com.elvevik.im.MyWebSocketClientService

class WebSocketHolder {
    lateinit var webSocketService: MyWebSocketClientService

    companion object {
        private val  getLazyInstance=   lazy{WebSocketHolder()}
        val instance: WebSocketHolder
            get() = getLazyInstance.value

    }
}
