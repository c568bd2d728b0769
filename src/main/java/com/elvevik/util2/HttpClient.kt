package com.elvevik.util2

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * Posts JSON with OkHttp. Callbacks run on the main thread; the reply body is read beforehand.
 */
class HttpClient private constructor() {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private val client by lazy { HttpClient() }

        @JvmStatic
        fun getInstance(): HttpClient = client
    }

    fun post(url: String, json: String, callback: com.elvevik.callback.ResponseCallback) {
        val request = jsonRequest(url, json)
        callback.onBefore(request)
        enqueue(request, { callback.onFailure(request, it) }) {
            if (it.isSuccessful) callback.onSuccess(it) else callback.onError(it)
        }
    }

    fun postJson(url: String, json: String, callback: com.elvevik.net.ResponseCallback) {
        val request = jsonRequest(url, json)
        callback.onStart(request)
        enqueue(request, { callback.onFailure(request, it) }) {
            if (it.isSuccessful) callback.onSuccess(it)
            callback.onResponse(it)
        }
    }

    private fun jsonRequest(url: String, json: String): Request = Request.Builder().url(url)
        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build()

    private fun enqueue(request: Request, failure: (Exception) -> Unit, response: (Response) -> Unit) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { failure(e) }
            }

            override fun onResponse(call: Call, reply: Response) {
                val body = reply.body()!!
                val read = reply.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build()
                mainHandler.post { response(read) }
            }
        })
    }
}
