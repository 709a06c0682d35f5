/*
 * Function object that opens the device settings route, passing the device's id, iotId and full
 * JSON as string extras.
 */
package com.fenberix.player.core

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject

private class OpenDeviceSettingAction(
  private val device: JSONObject
) : () -> Unit {
  override fun invoke() {
    ARouter.getInstance().build("/DeviceMainSetting/Page")
      .withString("deviceId", device.getString("id"))
      .withString("iotId", device.getString("iotId"))
      .withString("device", device.toJSONString())
      .navigation()
  }
}
