package com.fenberix.player.biz.oncecall

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

suspend fun resetPlayStateAfterDelay(model: OnceCallLiveModel) {
  // The caller suspends 3000 ms before the capture fields are cleared.
  delay(3000)
  // Clears the last three state fields, keeping the rest.
  model.stateFlow.update {
    it.copy(captureBitmap = null, captureUri = null, captureSuccessTip = null)
  }
}
