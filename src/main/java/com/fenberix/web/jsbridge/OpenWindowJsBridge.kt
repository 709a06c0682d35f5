/*
 * Opens a target chosen by the page through AcmeRouter, with the request's type deciding how its
 * url is passed on. The page gets BridgeUtil.success, or BridgeUtil.unknownError with the
 * exception message when anything throws.
 */
package com.fenberix.web.jsbridge

import android.util.Log
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.fenberix.core.router.AcmeRouter
import com.fenberix.lib.Logger
import com.fenberix.web.BridgeUtil
import com.fenberix.web.IJsBridge

class OpenWindowJsBridge : IJsBridge {

    val TAG = "OpenWindowJsBridge"

    override suspend fun handle(webView: WebView, info: String): String {
        return try {
            val jsonObject = JSON.parseObject(info)
            if (jsonObject != null) {
                Logger.info(TAG, "navInfo:$jsonObject")
                val type = jsonObject.getString("type")
                var url = jsonObject.getString("url")
                // The types web, app and browser pass the url unchanged. Any other type, or a null
                // parse result, opens nothing yet still reports success.
                if (type == "web") {
                    AcmeRouter.go(url)
                } else if (type == "native") {
                    // Appends native=true as a query parameter. For example, "a/b?id=3" becomes
                    // "a/b?id=3&native=true", and "a/b" becomes "a/b?native=true".
                    url =
                        if (url.contains("?")) "$url&native=true" else "$url?native=true"
                    AcmeRouter.go(url)
                } else if (type == "app") {
                    AcmeRouter.go(url)
                } else if (type == "browser") {
                    AcmeRouter.go(url)
                }
            }
            BridgeUtil.success("success")
        } catch (e: Exception) {
            Logger.info(TAG, "exccep:" + Log.getStackTraceString(e))
            BridgeUtil.unknownError(e.message ?: e.toString())
        }
    }

}
