/*
 * Waits five seconds, then starts live intercom again on the given model.
 */
package com.fenberix.player.biz.oncecall

import kotlinx.coroutines.delay

suspend fun restartLiveIntercomAfterDelay(model: OnceCallLiveModel) {
  delay(5000)
  model.startLiveIntercom()
}
