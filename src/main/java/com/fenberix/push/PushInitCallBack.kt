package com.fenberix.push

import com.acme.service.BindDeviceService
import com.acme.service.exts.service
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger

/**
 * What AcmePush.init reports to: the push device id is kept (logout unbinds it) and bound to the
 * signed-in account now, and again after each login (CinmooreApplication's login callback).
 */
class PushInitCallBack : InitPushChannelCallBack {
    override fun initSuccess(deviceId: String) {
        GlobalProperties.pushDeviceId = deviceId
        val bindService = service(BindDeviceService::class.java) ?: return
        bindService.bindPushAccountWithDevice(deviceId)
    }

    override fun initFail(errorCode: String, errorMessage: String) {
        Logger.error(AcmePush.TAG, "push init failed: $errorCode $errorMessage")
    }
}
