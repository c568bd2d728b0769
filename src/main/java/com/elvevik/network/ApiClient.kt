/*
 * Lazy singleton that builds one Retrofit instance against AppConfig.baseUrl, with Gson conversion
 * and RxJava call adapters. It runs over an OkHttp client with custom TLS settings, three
 * interceptors and fixed timeouts. createService returns service proxies from it.
 */
package com.elvevik.network

import com.elvevik.common.AppConfig
import com.elvevik.common.CommonInterceptor
import com.elvevik.common.SslConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiClient private constructor() {

    private val headerInterceptor: Interceptor = HeaderInterceptor

    /**
     * Declared after headerInterceptor because createHttpClient reads that field during
     * initialization, and moving it above would break client construction.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(AppConfig.baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .client(createHttpClient())
        .build()

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    private fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.sslSocketFactory(SslConfig.getSocketFactory(), SslConfig.getTrustManager())
        builder.hostnameVerifier(SslConfig.getHostnameVerifier())
        // Interceptors run in the order added, so logging sees the request after the common and
        // header interceptors change it.
        builder.addInterceptor(CommonInterceptor())
        builder.addInterceptor(headerInterceptor)
        builder.addInterceptor(createLoggingInterceptor())
        // Connects wait up to 10 s and reads up to 15 s.
        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(15, TimeUnit.SECONDS)
        return builder.build()
    }

    private fun createLoggingInterceptor(): Interceptor {
        val interceptor = HttpLoggingInterceptor()
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC) // request lines only: headers and bodies carry the token and passwords
        return interceptor
    }

    companion object {
        @JvmStatic
        val instance: ApiClient by lazy {
            ApiClient()
        }
    }

}
