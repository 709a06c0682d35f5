/*
 * Lets page JavaScript call named native bridges. dispatch parses the page's JSON and looks up the
 * IJsBridge registered under its "handle" value. On an IO coroutine it reads the view's current
 * URL on the main thread. If that URL passes isTrusted, it passes the "data" string to the bridge
 * and sends the result back under the page's callbackId. A bridge must be registered with
 * registerJsBridge before a dispatch can reach it.
 */
package com.fenberix.web

import android.net.Uri
import android.webkit.JavascriptInterface
import com.acme.service.MALLHost
import com.acme.service.h5Host
import com.alibaba.fastjson.JSON
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.util.EnvUtils
import com.fenberix.lib.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FenbeRixMainJavascriptInterface @JvmOverloads constructor(callbacks: Map<String?, OnBridgeCallback?>, view: BridgeWebView? = null) : BridgeWebView.BaseJavascriptInterface(callbacks) {
    private var mWebView: BridgeWebView? = view
    /**
     * Keyed by the "handle" value; registering a name again replaces the earlier bridge.
     */
    private val map = ConcurrentHashMap<String, IJsBridge>()

    companion object {
        private const val TAG = "FenbeRixMainJavascriptInterface"

        /** The pages the bridges act for: the app's own web sites and the environment's H5 and mall hosts. */
        private fun isTrusted(url: String?) = url != null && (AcmeRouter.isWebsite(url) ||
            EnvUtils.getCurrentEnv().let { listOf(it.h5Host, it.MALLHost) }.any { Uri.parse(it).host == Uri.parse(url).host })
    }

    fun registerJsBridge(name:String, bridge:IJsBridge) {
        synchronized(FenbeRixMainJavascriptInterface::class.java){
            map.put(name,bridge)
        }
    }
    @JavascriptInterface
    fun Test(){
        Logger.info(TAG,"test")
    }
    @JavascriptInterface
    fun dispatch(data:String,callbackId:String){

        Logger.info(TAG,data + ", callbackId: " + callbackId + " " + Thread.currentThread().name)
        try {
            val jsonObject = JSON.parseObject(data)
            val action = jsonObject.getString("handle")
            // An unknown action does nothing, so the page never gets a callback.
            val bridge = map.get(action)
            if(bridge!=null){
                // The bridge work runs off the thread that delivered the JavaScript call, so
                // dispatch returns at once.
                CoroutineScope(Dispatchers.IO).launch {
                    val view = mWebView
                    // The bridges act only for a trusted page; the view's address is read on its thread
                    if (view != null && isTrusted(withContext(Dispatchers.Main) { view.url })) {
                        // A missing "data" field reaches the bridge as "{}".
                        var pData = jsonObject.getString("data") ?: "{}"
                        val rsp = bridge.handle(mWebView!!,pData)
                        // callbackId lets the page match this reply to its own request.
                        view.sendResponse(rsp,callbackId)
                    }
                }
            }
        }catch (ex:Exception){
            // Malformed JSON is only logged, and the page gets no callback.
            Logger.info(TAG,"dispatch js Exception:data:" + data)
        }
    }
}
