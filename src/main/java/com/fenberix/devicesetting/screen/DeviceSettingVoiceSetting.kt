/*
 * Shows the voice settings page by passing the device and its IDs to the shared settings screen
 * with the "VoiceSettingV3" config type and a localized title.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.alibaba.fastjson.JSONObject
import com.fenberix.devicesetting.R

@Composable
fun DeviceSettingVoiceSetting(deviceId: String, device:JSONObject, iotId:String, back: () -> Unit){
    DeviceSettingBaseScreen(
        iotId=iotId,
        deviceId= deviceId,
        back ={ back() },
        title = stringResource(R.string.device_setting_voice_set),
        configType = "VoiceSettingV3",
        device =device
    )
}
