/*
 * Shows the privacy agreement in a WebView. The page loads from the address built by
 * AppConfig.url, with JavaScript enabled and JavaScript-opened windows allowed. The WebView
 * prefers cached content over the network.
 */
package com.elvevik.activity

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elvevik.R
import com.elvevik.base.ui.BaseUiActivity
import com.elvevik.common.AppConfig

class YsxyActivity : BaseUiActivity() {

    private fun initWebView() {
        findViewById<WebView>(R.id.webview_ysxy).loadUrl(AppConfig.url("https://privacy.example/agreement/"))
        val webSettings = findViewById<WebView>(R.id.webview_ysxy).settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it has expired. It only fetches from
        // the network when nothing is cached.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // 点击链接跳转页面继续可用
        findViewById<WebView>(R.id.webview_ysxy).webViewClient = YsxyWebViewClientA()
        // Only the client assigned last stays in effect. Neither client overrides anything, so
        // clicked links load inside this WebView instead of going to another app.
        findViewById<WebView>(R.id.webview_ysxy).webViewClient = YsxyWebViewClientB()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ysxy)

        titleBar?.setTitle("隐私协议")

        initWebView()
    }

    private class YsxyWebViewClientA : WebViewClient()

    private class YsxyWebViewClientB : WebViewClient()
}
