/*
 * Logs the user into the FenroFen SDK with login data fetched from the ACME gateway and reports
 * the result through the callback. If the SDK already holds a session, it returns the stored user
 * info at once. Otherwise it requests init info, checks the response code and passes the redirect
 * and login JSON strings to the SDK, whose result arrives through LoginWithExternalDataCallback.
 */
package com.fenrofen.service

import com.acme.service.fenrofen.data.ACMEFenroFenUserInfo
import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.FenrofenUser
import com.fenberix.api.user.UserApi
import com.fenberix.lib.Logger
import network.AcmeGateWay

suspend fun loginWithExternalData(
    service: FenroFenService,
    callback: (code: Int, message: String, userInfo: ACMEFenroFenUserInfo?) -> Unit
) {
    val isLogin = FenrofenUser.getInstance().isLogin
    val mqTTConnected = FenrofenUser.getInstance().isMqttConnected(1)
    Logger.error("${service.logTag} loginWithExternalData() called with: isLogin=$isLogin, mqTTConnected=$mqTTConnected, callback = $callback")
    // The MQTT state is only logged, so an existing login returns early whatever that state is.
    if (isLogin) {
        Logger.info("${service.logTag} loginWithExternalData: already login")
        val userInfo = FenrofenUser.getInstance().userInfo
        callback(FenroFenService.CODE_SUCCESS, FenroFenService.NO_ERROR, userInfo.convertToACME())
        return
    }
    val api = AcmeGateWay.net2(UserApi::class.java)
    val combFenroFenInitInfo = (api.combFenroFenInitInfo())
    Logger.info("${service.logTag} loginFenroFen:$combFenroFenInitInfo")
    val response = JSONObject.parseObject(combFenroFenInitInfo)
    // Any non-zero code, and a missing code, since null is not 0, reports -1 with an empty message
    // and skips the SDK call.
    if (response.getInteger("code") != 0) {
        Logger.info("${service.logTag} loginWithExternalData onError: server data error")
        callback(-1, "", null)
        return
    }
    val responseData = response.getJSONObject("data")
    // A missing sdkRedirect or sdkLoginInfo object is passed on as null rather than rejected here.
    val sdkRedirect = responseData
        .getJSONObject("sdkRedirect")?.toString()
    val loginInfo = responseData
        .getJSONObject("sdkLoginInfo")?.toString()
    FenrofenUser.getInstance().loginWithExternalData(
        sdkRedirect,
        loginInfo,
        LoginWithExternalDataCallback(service, callback)
    )
}
