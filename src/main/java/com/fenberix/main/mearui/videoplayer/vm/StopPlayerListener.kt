/*
 * Listener for stopping the player that only logs the device's message on success or failure and
 * changes no state.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.fenberix.lib.Logger

class StopPlayerListener(
    private val viewModel: CardPlayerViewModel,
) :
    ACMEFenrofenDeviceListener {
    override fun onSuccess(msg: String?) {
        Logger.info("${viewModel.logTag} stopPlayer onSuccess: $msg")
    }

    override fun onFailed(msg: String?) {
        Logger.info("${viewModel.logTag} stopPlayer onFailed: $msg")
    }
}
