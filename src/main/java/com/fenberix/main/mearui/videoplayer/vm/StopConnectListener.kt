/*
 * Listener for stopping the device connection; both outcomes are only logged, so a failed stop
 * changes no view model state.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.fenberix.lib.Logger

class StopConnectListener(
    private val viewModel: CardPlayerViewModel,
) : ACMEFenrofenDeviceListener {
    override fun onSuccess(msg: String?) {
        Logger.info("${viewModel.logTag} connectDevice stopConnect onSuccess")
    }

    override fun onFailed(msg: String?) {
        Logger.info("${viewModel.logTag} connectDevice stopConnect stopFailed $msg")
    }
}
