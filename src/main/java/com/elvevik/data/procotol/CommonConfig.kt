package com.elvevik.data.procotol

import com.google.gson.Gson

/**
 * Base of the data classes that travel as JSON text: in intents, in stored settings and on the
 * order socket.
 */
open class CommonConfig {

    fun toJson(): String = Gson().toJson(this)

    companion object {
        fun <T> fromJson(json: String, clazz: Class<T>): T = Gson().fromJson(json, clazz)
    }
}
