/*
 * Tears down the SDK session by disconnecting MQTT, clearing stored user info and stopping any
 * connected device controller. It then drops the cached camera, controller and parameter state.
 */
package com.fenrofen.service

import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.listener.FenrofenDeviceListener
import com.fenberix.lib.Logger

fun releaseResourceTask() {
    FenrofenUser.getInstance().disConnectMqttService()
    FenrofenUser.getInstance().removeUserInfo()
    Logger.d(
            "FenrofenDeviceService",
            "releaseResource disConnectMqttService"
    )
    // Kept in step with the disconnect above so code reading this flag sees the link as down.
    FenrofenDeviceService.isMqttConnected = false
    val fenrofenDeviceController = FenrofenUser.getInstance().controller
    // A controller is stopped only when it is present and reports itself connected, and the stop
    // outcome is ignored.
    if (fenrofenDeviceController != null && fenrofenDeviceController.isConnected) {
        fenrofenDeviceController.stopConnect(object : FenrofenDeviceListener {
            override fun onSuccess(successMsg: String) {}
            override fun onFailed(errorMsg: String) {
            }
        })
    }
    FenrofenUser.getInstance().cameraInfo = null
    // Cleared only after stopConnect has been issued through the local reference taken above.
    FenrofenUser.getInstance().controller = null
    FenrofenUser.getInstance().setCachedDeviceParamsNull()
}
