/*
 * Offers each page event to handlers registered process-wide, in registration order. The first
 * handler whose canHandle accepts the event produces the reply, wrapped as a JSON object under the
 * key result.
 */
package com.fenberix.web.jsbridge

import android.util.Log
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger
import com.fenberix.web.IJsBridge
import com.fenberix.web.handler.IJsBridgeEventHandler
import java.util.ArrayList
import java.util.Collections

class EventJsBridge : IJsBridge {

    companion object {
        /**
         * Shared by every instance, so registration order decides which handler wins when several
         * accept the same event.
         */
        val eventHandlers: MutableList<IJsBridgeEventHandler> =
            Collections.synchronizedList(ArrayList<IJsBridgeEventHandler>())
        val TAG = "EventJsBridge"
        fun registerEventHandler(eventHandler: IJsBridgeEventHandler) {
            eventHandlers.add(eventHandler)
        }
    }

    override suspend fun handle(webView: WebView, info: String): String {
        return try {
            for (eventHandler in eventHandlers) {
                // canHandle and handleEvent each get a freshly parsed object.
                if (!eventHandler.canHandle(JSON.parseObject(info))) {
                    continue
                }
                val result = eventHandler.handleEvent(JSON.parseObject(info))
                val jsonObject = JSONObject()
                jsonObject["result"] = result
                return jsonObject.toJSONString()
            }
            ""
        } catch (e: Exception) {
            // With no matching handler the reply is an empty string. On failure it is the
            // exception message, or empty when there is none.
            Logger.info(TAG, "excep:" + Log.getStackTraceString(e))
            e.message ?: ""
        }
    }
}
