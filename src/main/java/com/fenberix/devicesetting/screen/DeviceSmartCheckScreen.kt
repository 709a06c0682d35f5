/*
 * Shows the smart-check settings page through the shared settings screen with the "SmartCheckV3"
 * config type, then adds a page monitor for it.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ui.MobPageMonitor
import com.fenberix.devicesetting.R

@Composable
fun DeviceSmartCheckScreen(deviceId: String, device:JSONObject, iotId:String, back: () -> Unit){
    DeviceSettingBaseScreen(
        iotId=iotId,
        deviceId= deviceId,
        back ={ back() },
        title = stringResource(R.string.device_setting_smart_check),
        configType = "SmartCheckV3",
        device =device
    )
    // Emitted in the same composition as the settings screen, with a page key distinct from the
    // config type.
    MobPageMonitor("cm.detectionset.0.0")
}
