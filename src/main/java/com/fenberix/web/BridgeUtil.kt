package com.fenberix.web

import com.alibaba.fastjson.JSONObject

/**
 * Builds the answers a JS bridge sends back to the page: {code, success, message, data}, with the
 * codes of BridgeErrorCode.
 */
object BridgeUtil {

    @JvmStatic
    fun success(data: String): String {
        return result(BridgeErrorCode.success, "", data)
    }

    @JvmStatic
    fun unknownError(message: String): String {
        return result(BridgeErrorCode.unknownError, message, null)
    }

    private fun result(code: Int, message: String, data: String?): String {
        val json = JSONObject()
        json["code"] = code
        json["success"] = code == BridgeErrorCode.success
        json["message"] = message
        json["data"] = data
        return json.toJSONString()
    }
}
