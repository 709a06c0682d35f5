/*
 * Runs the model's sender-to-receiver bandwidth sniff for its iotId, with the model as context and
 * the given scope as receiver.
 */
package com.fenberix.player.biz.oncecall

import kotlinx.coroutines.CoroutineScope

suspend fun sniffBandWidthForPlayerState(model: OnceCallLiveModel, scope: CoroutineScope) {
  model.iotId.let {
    with(model) { scope.sniffBandWidthBetweenSenderAndReceiver(it) }
  }
}
