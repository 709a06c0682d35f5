package com.fenberix.devicesetting

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * The settings menu from the backend's config: one card per group, a gap above each.
 */
@Composable
fun MenuGroup(
    modifier: Modifier = Modifier,
    deviceId: String,
    list: JSONArray,
    nav: (url: String, item: JSONObject?) -> Unit,
    onProperty: (item: JSONObject) -> Unit
) {
    LazyColumn(modifier) {
        list.filterIsInstance<JSONObject>().forEach { group ->
            item(content = `ComposableSingletons$MenuGroupKt`.`lambda-1`)
            item { DeviceGroupItem(deviceId, group, nav, onProperty) }
        }
    }
}
