package com.fenberix.core.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

object JSONUtil {

    /**
     * A copy sharing nothing with json, so changing it leaves json as it was.
     */
    fun deepCopyJSON(json: JSONObject): JSONObject =
        JSON.parseObject(JSON.toJSONString(json)) ?: JSONObject()

    fun deepCopyJSONList(list: List<JSONObject>): List<JSONObject> =
        list.map { deepCopyJSON(it) }
}
