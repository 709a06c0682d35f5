/*
 * Receives the SDK login result, converts the user info for the ACME side, and forwards success or
 * failure to the caller's callback.
 */
package com.fenrofen.service

import com.acme.service.fenrofen.data.ACMEFenroFenUserInfo
import com.alibaba.fastjson.JSON
import com.fenrofen.sdk.bean.UserInfo
import com.fenrofen.sdk.callback.ILoginCallback
import com.fenberix.core.launch.AcmeLauncher
import com.fenberix.lib.Logger

class LoginWithExternalDataCallback(
    private val service: FenroFenService,
    private val callback: (code: Int, message: String, userInfo: ACMEFenroFenUserInfo?) -> Unit
) : ILoginCallback {
    override fun onSuccess(p0: UserInfo) {
        Logger.info(
            "${service.logTag} loginWithExternalData onSuccess:" +
                    " ${JSON.toJSONString(p0)}"
        )
        // The IoT server login is launched asynchronously, so the callback below fires without
        // waiting for it to finish.
        AcmeLauncher.launch {
            service.loginIotServer()
        }
        callback(FenroFenService.CODE_SUCCESS, FenroFenService.NO_ERROR, p0.convertToACME())
    }

    override fun onError(p0: Int, p1: String) {
        Logger.info("${service.logTag} loginWithExternalData onError: $p0 $p1")
        // The SDK's error code and message pass through unchanged, with no user info.
        callback(p0, p1, null)
    }
}
