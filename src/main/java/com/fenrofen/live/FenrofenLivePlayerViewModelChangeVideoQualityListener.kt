/*
 * Listener for video quality change results; both callbacks ignore their argument and do nothing.
 */
package com.fenrofen.live

import com.fenrofen.sdk.listener.FenrofenDeviceListener

internal class FenrofenLivePlayerViewModelChangeVideoQualityListener : FenrofenDeviceListener {
    override fun onSuccess(success: String?) {
    }

    override fun onFailed(failed: String?) {
    }
}
