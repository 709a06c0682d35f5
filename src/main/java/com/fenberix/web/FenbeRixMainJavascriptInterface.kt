package com.fenberix.web

import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import com.fenberix.lib.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FenbeRixMainJavascriptInterface @JvmOverloads constructor(callbacks: Map<String?, OnBridgeCallback?>, view: BridgeWebView? = null) : BridgeWebView.BaseJavascriptInterface(callbacks) {
    private var mWebView: BridgeWebView? = view
    private val map = ConcurrentHashMap<String, IJsBridge>()

    companion object {
        private const val TAG = "FenbeRixMainJavascriptInterface"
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
            val bridge = map.get(action)
            if(bridge!=null){
                CoroutineScope(Dispatchers.IO).launch {
                    val view = mWebView
                    if (view != null) {
                        var pData = jsonObject.getString("data") ?: "{}"
                        val rsp = bridge.handle(mWebView!!,pData)
                        view.sendResponse(rsp,callbackId)
                    }
                }
            }
        }catch (ex:Exception){
            Logger.info(TAG,"dispatch js Exception:data:" + data)
        }
    }
}
