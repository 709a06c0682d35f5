/*
 * Reports touch as active from the first pointer down until the first pointer up. The down is
 * counted even if already consumed, and the up is awaited on the Initial pass. Both are reported
 * through the switch held in the given State.
 */
package com.fenberix.player.core

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import com.fenberix.core.extension.awaitFirstUpOnPass

private suspend fun AwaitPointerEventScope.trackLandScapeTouchMode(touchModeSwitch: State<(Boolean) -> Unit>) {
  awaitFirstDown(requireUnconsumed = false)
  touchModeSwitch.value(true)
  awaitFirstUpOnPass(PointerEventPass.Initial)
  touchModeSwitch.value(false)
}
