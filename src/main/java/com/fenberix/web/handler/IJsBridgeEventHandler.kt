/*
 * canHandle picks which page events a handler takes, and handleEvent acts on them, returning a
 * reply string.
 */
package com.fenberix.web.handler

import com.alibaba.fastjson.JSONObject

interface IJsBridgeEventHandler {
    fun canHandle(event: JSONObject): Boolean
    fun handleEvent(event: JSONObject): String?
}
