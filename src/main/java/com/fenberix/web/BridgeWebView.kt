package com.fenberix.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import java.util.Collections
import java.util.concurrent.atomic.AtomicLong

/**
 * A WebView with a JS bridge. The page calls Java through the @JavascriptInterface methods of a
 * BaseJavascriptInterface added with addJavascriptInterface (each call carries a callbackId), and
 * Java answers with sendResponse. Java calls the page with callHandler; the page answers through
 * BaseJavascriptInterface.response. Both directions go through the page's
 * WebViewJavascriptBridge._handleMessageFromNative(message).
 */
open class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /** Callbacks of calls made with callHandler, by callbackId, until the page answers. */
    val callbacks: MutableMap<String?, OnBridgeCallback?> = Collections.synchronizedMap(HashMap())
    private val uniqueId = AtomicLong()

    init {
        settings.javaScriptEnabled = true
    }

    /** Calls the page's handler [handlerName] with [data]; its answer goes to [callback]. */
    fun callHandler(handlerName: String, data: String?, callback: OnBridgeCallback?) {
        val message = JSONObject()
        message["handlerName"] = handlerName
        message["data"] = data
        if (callback != null) {
            val callbackId = "java_cb_" + uniqueId.incrementAndGet()
            callbacks[callbackId] = callback
            message["callbackId"] = callbackId
        }
        dispatchMessage(message)
    }

    /** Answers the page's call [callbackId] with [data]. */
    fun sendResponse(data: String?, callbackId: String?) {
        val message = JSONObject()
        message["responseId"] = callbackId
        message["responseData"] = data
        dispatchMessage(message)
    }

    // evaluateJavascript must run on the WebView's thread; callers may be on any thread
    private fun dispatchMessage(message: JSONObject) {
        val script = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" + message.toJSONString() + ");"
        post { evaluateJavascript(script, null) }
    }

    /**
     * Base of the objects the page calls Java through; holds the callbacks of the Java-to-page calls
     * that wait for an answer.
     */
    open class BaseJavascriptInterface(private val callbacks: Map<String?, OnBridgeCallback?>) {

        @JavascriptInterface
        fun response(data: String?, responseId: String?) {
            val callback = (callbacks as MutableMap<String?, OnBridgeCallback?>).remove(responseId)
            callback?.onCallBack(data)
        }
    }
}
