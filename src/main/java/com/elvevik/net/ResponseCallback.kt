package com.elvevik.net

import okhttp3.Request
import okhttp3.Response

/**
 * Result of an HttpClient.postJson: onStart before sending, onSuccess for a 2xx reply, onResponse
 * for every reply, onFailure when no reply came.
 */
interface ResponseCallback {
    fun onStart(request: Request)

    fun onSuccess(rawResponse: Response?)

    fun onFailure(request: Request, e: Exception)

    fun onResponse(rawResponse: Response?)
}
