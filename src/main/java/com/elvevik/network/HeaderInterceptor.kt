/*
 * Adds form content type and charset headers to every request, plus Authorization with the stored
 * token when that token is non-empty.
 */
package com.elvevik.network

import com.elvevik.util2.DriverStore
import com.elvevik.util2.TextUtil
import okhttp3.Interceptor
import okhttp3.Response

object HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        // addHeader appends rather than replaces, so same-named headers already present stay.
        requestBuilder
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("charset", "utf-8")

        if (!TextUtil.isEmpty(DriverStore.getToken())){
            requestBuilder.addHeader("Authorization", DriverStore.getToken())
        }
        return chain.proceed(requestBuilder.build())
    }

}
