/*
 * A WebView that configures itself on construction: JavaScript on, no caching, wide viewport, a
 * tagged user agent and a BridgeWebViewClient.
 */
package com.fenberix.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView

class PrivacyWebView(context: Context, attributeSet: AttributeSet?) : WebView(context, attributeSet) {
    init {
        init()
    }

    fun init() {
        settings.useWideViewPort = true
        //不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //开启js
        settings.javaScriptEnabled = true
        //设置允许js弹窗
        settings.javaScriptCanOpenWindowsAutomatically = true
        // Passing true also removes cached disk files, so earlier cached content is dropped as
        // well as new loads skipping the cache.
        clearCache(true)
        settings.useWideViewPort = true
        // Appends ;FenbeRix to the existing user agent rather than replacing it.
        settings.userAgentString = settings.userAgentString + ";FenbeRix"

        //设置不调起系统浏览器或者第三方浏览器
        val mClient = BridgeWebViewClient(object : BridgeWebViewClient.OnLoadJSListener {
            // The load start and finish callbacks do nothing here.
            override fun onLoadStart() {

            }

            override fun onLoadFinished() {

            }
        })
        super.setWebViewClient(mClient)
    }
}
