/*
 * Suspends while the view model starts playing the given device.
 */
package com.fenberix.player.core

import com.alibaba.fastjson.JSONObject

suspend fun startLivePlayback(model: DeviceGroupViewModel, operationDevice: JSONObject) {
    model.startPlay(operationDevice)
}
