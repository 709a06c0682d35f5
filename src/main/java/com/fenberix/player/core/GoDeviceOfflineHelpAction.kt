/*
 * Offers a lambda factory and a class that both call goDeviceOfflineHelp.
 */
package com.fenberix.player.core

import com.fenberix.player.biz.live.LivePlayerViewModel

internal fun goDeviceOfflineHelpAction(viewModel: LivePlayerViewModel): () -> Unit = {
    viewModel.goDeviceOfflineHelp()
}

/**
 * Function object form, so each invoke calls the held view model.
 */
class GoDeviceOfflineHelpAction(private val viewModel: LivePlayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.goDeviceOfflineHelp()
    }
}
