/*
 * A bridge handler for back navigation that replies success at once while the navigation itself
 * runs on the main thread.
 */
package com.fenberix.web

import android.app.Activity
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 网页可后退则后退，否则关闭所在的 Activity
 */
class CallBackJsBridge : IJsBridge {

    override suspend fun handle(webView: WebView, info: String): String {
        // WebView methods need the main thread; launching makes handle return before navigation
        // happens.
        CoroutineScope(Dispatchers.Main).launch {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                if (webView.context is Activity) {
                    (webView.context as Activity).finish()
                }
            }
        }
        return BridgeUtil.success("success")
    }
}
