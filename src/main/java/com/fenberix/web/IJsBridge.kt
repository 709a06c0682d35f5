/*
 * Bridge handlers take the WebView and an info string and return a reply string.
 */
package com.fenberix.web

import android.webkit.WebView

interface IJsBridge {
    suspend fun handle(webView: WebView, info: String): String
}
