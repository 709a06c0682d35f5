/*
 * Feeds the device-setting title with the device's color picture and the baseInfo status from the
 * screen state, and makes a tap copy the device name.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ui.BaseViewModelState
import com.fenberix.devicesetting.DeviceSettingTitle

@Composable
fun DeviceSettingTitleSection(device: JSONObject, uiState: State<BaseViewModelState>) {
    // A missing baseInfo becomes an empty object and sleep defaults to false. Online counts as
    // true unless the flag is explicitly false. The click lambda is kept until uiState changes.
    DeviceSettingTitle(
        picUrl = device.getString("colorPic"),
        device = uiState.value.data.getJSONObject("baseInfo") ?: JSONObject(),
        onClick = remember(uiState) { { copyDeviceName(uiState) } },
        sleep = uiState.value.data.getJSONObject("baseInfo")?.getBoolean("sleep") ?: false,
        online = uiState.value.data.getJSONObject("baseInfo")?.getBoolean("online") != false
    )
}
