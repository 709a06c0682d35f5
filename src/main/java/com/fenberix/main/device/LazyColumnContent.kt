/*
 * Fills the left list from the content array in configs, keeping only JSONObject entries and
 * emitting one row each, all sharing selectIndex and viewModel.
 */
package com.fenberix.main.device

import androidx.compose.foundation.lazy.LazyListScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.main.device.vm.BindSelectDeviceViewModel

//左侧列表内容展示
internal class LazyColumnContent(
    private val configs: JSONObject,
    private val selectIndex: Int,
    private val viewModel: BindSelectDeviceViewModel
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // A missing content key becomes an empty array, so no rows are emitted.
        val array = (configs.getJSONArray("content") ?: JSONArray()).filterIsInstance<JSONObject>()
        scope.items(array.size) { index ->
            BindSelectDeviceItem(index, selectIndex, viewModel, array)
        }
    }

}
