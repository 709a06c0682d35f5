package com.fenberix.main.mine.data

import com.acme.service.NavGroupItem
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Prints the default nav group configs as JSON and checks that they convert back to NavGroupItem lists.
suspend fun main() {
    // Joined at the end so main waits for the coroutine; without it, main could return before
    // anything prints.
    GlobalScope.launch {
        val service = ServerConfigServiceImpl()
        var json = JSON.toJSON(service.defaultAboutUsNavGroup)
        var group = service.getDefaultMinePageNavGroup()

        println("============")
        println(json)
        println("============")
        json = JSON.toJSON(group)
        println(json)

        var result = mutableListOf<NavGroupItem>()

        // The cast holds only while the mine page group serializes to a list.
        result.addAll((json as JSONArray).map {
            (it as JSONObject).toJavaObject(NavGroupItem::class.java)
        })
        println(result)

        json = JSON.toJSON(group)
        // Wrapped under the same key that is passed to convertJSONToObject below.
        val rootJSON = JSONObject()
        rootJSON.put("minePageConfig", json)
        var list = service.convertJSONToObject<List<NavGroupItem>>(rootJSON, "minePageConfig")
        println(list)
    }.join()
}
