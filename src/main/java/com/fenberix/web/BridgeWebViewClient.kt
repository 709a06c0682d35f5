package com.fenberix.web

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps links inside the WebView (no outside browser is opened) and tells the listener when a page
 * starts and finishes loading.
 */
open class BridgeWebViewClient(private val listener: OnLoadJSListener?) : WebViewClient() {

    interface OnLoadJSListener {
        fun onLoadStart()
        fun onLoadFinished()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener?.onLoadStart()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener?.onLoadFinished()
    }
}
