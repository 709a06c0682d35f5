/*
 * Function object that opens the share-device page with the device's id and iotId appended as
 * query parameters.
 */
package com.fenberix.player.core

import com.alibaba.fastjson.JSONObject
import com.fenberix.constant.URLConstant
import com.fenberix.core.router.AcmeRouter

private class ShareDeviceAction(private val device: JSONObject) : () -> Unit {
  override fun invoke() {
    AcmeRouter.go(
      URLConstant.SHARE_DEVICE + "?deviceId=" +
          device["id"] + "&iotId=" + device["iotId"]
    )
  }
}
