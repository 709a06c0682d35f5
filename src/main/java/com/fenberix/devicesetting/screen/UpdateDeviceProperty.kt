/*
 * Passes a property JSON object unchanged to the view model's updateProperty.
 */
package com.fenberix.devicesetting.screen

import com.alibaba.fastjson.JSONObject
import com.fenberix.devicesetting.viewmodel.DeviceMainSettingViewModel

fun updateDeviceProperty(viewModel: DeviceMainSettingViewModel, it: JSONObject) {
    viewModel.updateProperty(it)
}
