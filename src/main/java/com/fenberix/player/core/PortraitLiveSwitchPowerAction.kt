/*
 * Action lambda that asks the live view model to switch power, passing true, and shows any message
 * it reports as a toast.
 */
package com.fenberix.player.core

import com.fenberix.core.ui.Toasts
import com.fenberix.player.biz.live.LivePlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PortraitLiveSwitchPowerAction(private val viewModel: LivePlayerViewModel, private val coroutine: CoroutineScope) : () -> Unit {
    override fun invoke() {
        viewModel.switchPower(true) {
            // Launching on Dispatchers.Main keeps the toast on the UI thread, whatever thread runs
            // the callback.
            coroutine.launch(Dispatchers.Main) {
                Toasts.showToast(it)
            }
        }
    }
}
