/*
 * Logs the outcome of stopping the preview under the view model's tag, with the failure message;
 * it changes no state.
 */
package com.fenrofen.live

import com.fenrofen.sdk.listener.FenrofenDeviceListener
import com.fenberix.lib.Logger

class StopPreviewListener(private val viewModel: FenrofenLivePlayerViewModel) : FenrofenDeviceListener {
    override fun onSuccess(successMsg: String?) = Logger.info(viewModel.TAG, "stopPreview success")
    override fun onFailed(failMsg: String?) = Logger.info(viewModel.TAG, "stopPreview fail:$failMsg")
}
