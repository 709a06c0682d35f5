/*
 * Shows the light settings screen by reusing the base setting screen with the "LightSettingV3"
 * config type.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.alibaba.fastjson.JSONObject
import com.fenberix.devicesetting.R

@Composable
fun DeviceSettingLightSetting(deviceId: String, device: JSONObject, iotId: String, back:() -> Unit) {
    // remember(back) keeps the same wrapper lambda until back changes.
    DeviceSettingBaseScreen(iotId, deviceId, remember(back) { { back() } }, stringResource(R.string.device_setting_light_set), "LightSettingV3", device)
}
