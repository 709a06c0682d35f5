package com.fenberix.devicesetting.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ui.BaseViewModelState
import com.fenberix.devicesetting.DeviceSettingTitle

@Composable
fun DeviceSettingTitleSection(device: JSONObject, uiState: State<BaseViewModelState>) {
    // Without baseInfo, sleep falls back to false but online to true; only an explicit false shows
    // offline. The copy callback is remembered per uiState.
    DeviceSettingTitle(
        iconPic = device.getString("colorPic"),
        baseInfo = uiState.value.data.getJSONObject("baseInfo") ?: JSONObject(),
        onCopy = remember(uiState) { { copyDeviceName(uiState) } },
        sleepStatus = uiState.value.data.getJSONObject("baseInfo")?.getBoolean("sleep") ?: false,
        onlineStatus = uiState.value.data.getJSONObject("baseInfo")?.getBoolean("online") != false
    )
}
