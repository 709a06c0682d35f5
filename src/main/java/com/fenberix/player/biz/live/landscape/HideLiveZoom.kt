/*
 * Callback that sets the shared showLiveZoom state to false each time it is invoked.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState

internal class HideLiveZoom(private val showLiveZoom: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showLiveZoom.value = false
    }
}
