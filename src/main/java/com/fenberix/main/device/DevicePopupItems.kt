/*
 * Supplies the content for one row of a lazy device list, reading the device at the given index
 * from shared state and showing it with its local URL. Clicking selects that device in the view
 * model and then closes the group popup.
 */
package com.fenberix.main.device

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.alibaba.fastjson.JSONObject
import com.fenberix.main.PopupDeviceItem
import com.fenberix.player.core.DeviceGroupViewModel

class DevicePopupItems(
    private var viewModel: DeviceGroupViewModel,
    private val showPopupGroupDevices: State<List<JSONObject>>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scop: LazyItemScope, index: Int) {
        val item = showPopupGroupDevices.value[index]
        val bindId = item.getString("bindId")
        PopupDeviceItem(
            item,
            viewModel.getLocalDeviceUrl(bindId),
            onClick = {
                val device = showPopupGroupDevices.value[index]
                viewModel.selectDevice(device)
                viewModel.switchGroupDevicePopup(false)
            })
    }
}
