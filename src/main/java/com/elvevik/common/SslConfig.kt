/*
 * Builds one X509 trust manager lazily, on first use, and shares it: getTrustManager returns it,
 * and each getSocketFactory call creates a new TLS SSLContext around that same instance. A socket
 * factory and the trust manager therefore always agree.
 */
package com.elvevik.common

import okhttp3.internal.tls.OkHostnameVerifier
import java.security.KeyStore
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS settings of the API client: the platform's default trust store and OkHttp's own host name check.
 */
object SslConfig {

    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the platform's installed trust anchors.
        factory.init(null as KeyStore?)
        // If the factory offers no X509TrustManager, first throws NoSuchElementException.
        factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    fun getTrustManager(): X509TrustManager = defaultTrustManager

    fun getSocketFactory(): SSLSocketFactory {
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf(defaultTrustManager), null)
        return context.socketFactory
    }

    fun getHostnameVerifier(): HostnameVerifier = OkHostnameVerifier.INSTANCE
}
