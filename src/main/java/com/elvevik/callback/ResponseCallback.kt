package com.elvevik.callback

import okhttp3.Request
import okhttp3.Response

/**
 * Result of an HttpClient.post: onBefore before sending, onSuccess for a 2xx reply, onError for any
 * other reply, onFailure when no reply came.
 */
interface ResponseCallback {
    fun onBefore(request: Request)

    fun onSuccess(response: Response?)

    fun onError(response: Response)

    fun onFailure(request: Request, e: Exception)
}
