/*
 * Handles a tap on a group tab. It first publishes that tab's devices to the view model's popup
 * list. It then either toggles the popup on a repeat tap or selects the group and its first
 * device.
 */
package com.fenberix.main.device

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.player.core.DeviceGroupViewModel

class TabGroupClick(
    private val datas: List<JSONObject>,
    private val index: Int,
    private val viewModel: DeviceGroupViewModel,
    private val currentSelectGroupIndex: MutableState<Int>,
    private val showGroupDevicePopup: State<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A missing deviceList counts as empty. An empty list never toggles the popup, even on a
        // repeat tap; it instead reselects the group and shows the empty state.
        val data = datas[index].getJSONArray("deviceList") ?: JSONArray()
        viewModel.showPopupGroupDevices(data.toList().filterIsInstance<JSONObject>())
        if (currentSelectGroupIndex.value == index && data.size > 0) {//二次点击显示popup
            viewModel.switchGroupDevicePopup(!showGroupDevicePopup.value)
        } else {
            viewModel.selectGroupId(datas[index].getString("id") ?: "")
            if (data.size > 1) {//显示popup
                viewModel.switchGroupDevicePopup(true)
                // With two or more devices, the popup opens and the first JSONObject entry becomes
                // the selected device.
                viewModel.selectDevice(data.find { it is JSONObject } as JSONObject?)
            } else if (data.size == 1) {
                viewModel.switchGroupDevicePopup(false)
                viewModel.selectDevice(data.find { it is JSONObject } as JSONObject?)
            } else if (data.isEmpty()) {
                viewModel.showGroupEmpty(true)
            }
        }
    }
}
