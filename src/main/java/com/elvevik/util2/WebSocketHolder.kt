package com.elvevik.util2

import com.elvevik.im.MyWebSocketClientService

typealias WebSocketServiceHolder = WebSocketHolder

class WebSocketHolder {
    lateinit var webSocketService: MyWebSocketClientService

    companion object {
        private val  getLazyInstance=   lazy{WebSocketHolder()}
        val instance: WebSocketHolder
            get() = getLazyInstance.value
        val lazyInstance @JvmName("lazyInstance") get() = instance
        fun getLazyInstance() = instance

    }
}
