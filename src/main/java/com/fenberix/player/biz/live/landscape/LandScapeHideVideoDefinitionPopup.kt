/*
 * Dismisses the video definition popup by writing false into the visibility state shared by
 * whoever holds it.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState

private class LandScapeHideVideoDefinitionPopup(
    private val showVideoDefinitionPopupDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showVideoDefinitionPopupDelegate.value = false
    }
}
