/*
 * Shows the picture settings screen by handing the base settings screen this screen's title string
 * and the "PicSettingV3" key.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.alibaba.fastjson.JSONObject
import com.fenberix.devicesetting.R

@Composable
fun DeviceSettingPicSetting(deviceId: String, device: JSONObject,iotId : String , back: () -> Unit) {
    DeviceSettingBaseScreen(iotId, deviceId, { back() }, stringResource(R.string.device_setting_pic_set), "PicSettingV3",  device)
}
