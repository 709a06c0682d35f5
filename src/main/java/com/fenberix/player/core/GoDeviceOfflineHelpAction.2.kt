package com.fenberix.player.core

import com.fenberix.player.biz.live.LivePlayerViewModel

/**
 * Stateless forwarder: every invocation calls goDeviceOfflineHelp on the same view model.
 */
class GoDeviceOfflineHelpAction(private val viewModel: LivePlayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.goDeviceOfflineHelp()
    }
}
