/*
 * Shows the NuanGuang popup by setting its shared visibility state to true.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState

private class LandScapeShowNuanGuangPopup(
    private val showNuanGuangPopupDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showNuanGuangPopupDelegate.value = true
    }
}
