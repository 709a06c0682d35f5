/*
 * Result listener for the MR user name change that only logs the outcome, prefixed with the
 * service's log tag.
 */
package com.fenrofen.service

import com.fenrofen.sdk.callback.IResultCallback
import com.fenberix.lib.Logger

class ChangeMRUserNameCallback(private val service: FenroFenService) : IResultCallback{
    /**
     * The SDK error code and message are logged as received and not reported anywhere else.
     */
    override fun onError(p0: Int, p1: String?) {
        Logger.info("${service.logTag} changeMRUserName onError() called with: p0 = $p0, p1 = $p1")
    }

    override fun onSuccess() {
        Logger.info("${service.logTag} changeMRUserName onSuccess() called")
    }

}
