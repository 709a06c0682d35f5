/*
 * Re-probes sender-to-receiver bandwidth for the selected device, in the caller's coroutine scope.
 */
package com.fenberix.player.core

import com.alibaba.fastjson.JSONObject
import kotlinx.coroutines.CoroutineScope

internal suspend fun DeviceGroupViewModel.sniffOnPlayerStateChange(scope: CoroutineScope) {
    sniffBandWidthBetweenSenderAndReceiver(scope, currentSelectDevice.value as JSONObject?)
}
