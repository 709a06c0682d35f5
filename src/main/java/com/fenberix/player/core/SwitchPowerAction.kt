/*
 * Builds an action that first hides the close-camera dialog, then calls switchPower with true and
 * shows each value passed to its callback as a toast.
 */
package com.fenberix.player.core

import androidx.compose.runtime.MutableState

import com.fenberix.core.ui.Toasts
import com.fenberix.player.biz.live.LivePlayerViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun switchPowerAction(
    viewModel: LivePlayerViewModel,
    showCloseCameraDialog: MutableState<Boolean>,
    coroutine: CoroutineScope,
): () -> Unit = {
    showCloseCameraDialog.value = false
    viewModel.switchPower(true) {
        // Launching on Main shows the toast whichever thread runs the callback.
        coroutine.launch(Dispatchers.Main) {
            Toasts.showToast(it)
        }
    }
}
