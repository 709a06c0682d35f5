/*
 * Callback that sets the shared showNuanGuangPopup state to false each time it is invoked.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState

internal class HideNuanGuangPopup(private val showNuanGuangPopup: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showNuanGuangPopup.value = false
    }
}
