/*
 * Handles confirming the close-camera dialog. It first hides the dialog, then calls the view
 * model's switchPower with true, and shows whatever value that callback reports as a toast.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState

import com.fenberix.core.ui.Toasts
import com.fenberix.player.biz.live.LivePlayerViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class LandScapeCloseCameraConfirm(
    private val viewModel: LivePlayerViewModel,
    private val showCloseCameraDialogDelegate: MutableState<Boolean>,
    private val coroutine: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        showCloseCameraDialogDelegate.value = false
        viewModel.switchPower(true) {
            // Launching on Dispatchers.Main keeps the toast on the UI thread, whatever thread the
            // callback runs on.
            coroutine.launch(Dispatchers.Main) {
                Toasts.showToast(it)
            }
        }
    }
}
