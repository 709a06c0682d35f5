/*
 * Opens the more-menu popup by setting its shared state to true. It then calls the view model's
 * switchShowPlayerPopup with false.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState

import com.fenberix.player.biz.live.LivePlayerViewModel

private class LandScapeShowMoreMenu(
    private val viewModel: LivePlayerViewModel,
    private val showMoreMenuPopupDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showMoreMenuPopupDelegate.value = true
        viewModel.switchShowPlayerPopup(false)
    }
}
