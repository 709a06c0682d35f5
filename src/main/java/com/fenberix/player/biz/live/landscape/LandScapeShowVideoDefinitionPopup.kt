/*
 * Shows the video definition popup by setting its shared state to true;
 * LandScapeHideVideoDefinitionPopup sets it back.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState

private class LandScapeShowVideoDefinitionPopup(
    private val showVideoDefinitionPopupDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showVideoDefinitionPopupDelegate.value = true
    }
}
