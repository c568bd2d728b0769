package com.elvevik.common

class AppConfig {
    companion object {
        val baseUrl: String get() = url("https://rides.example")

        /** Points a fixed host at the system property elvevik.host ("HOST:PORT") when it is set; ws/wss go to PORT+1. */
        @JvmStatic
        fun url(original: String): String {
            val host = System.getProperty("elvevik.host")?.removePrefix("http://") ?: return original
            val rest = original.substringAfter("://")
            val tail = if (rest.contains('/')) rest.substring(rest.indexOf('/')) else ""
            if (!original.startsWith("ws")) return "http://$host$tail"
            return "ws://" + host.substringBeforeLast(':') + ":" + (host.substringAfterLast(':').toInt() + 1) + tail
        }
    }
}
