/*
 * Forwards a navigation target to the view model and uses an empty JSONObject when data is null.
 */
package com.fenberix.devicesetting.screen

import com.alibaba.fastjson.JSONObject
import com.fenberix.devicesetting.viewmodel.DeviceMainSettingViewModel

fun navigateTo(viewModel: DeviceMainSettingViewModel, it: String, data: JSONObject?) {
    viewModel.nav(it, data ?: JSONObject())
}
