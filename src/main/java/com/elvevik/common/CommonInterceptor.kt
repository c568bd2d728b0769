package com.elvevik.common

import okhttp3.Interceptor
import okhttp3.Response

/**
 * First interceptor of the API client; requests pass through it unchanged.
 */
class CommonInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
