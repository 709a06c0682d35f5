/*
 * Dismisses the close-camera dialog by writing false into its shared visibility state.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState

private class LandScapeHideCloseCameraDialog(
    private val showCloseCameraDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCloseCameraDialogDelegate.value = false
    }
}
