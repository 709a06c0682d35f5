/*
 * Recovery after a failed connect: logs into the IoT server through IFenroFenService, then
 * restarts playback for the device's iotId on the view model's surfaceView.
 */
package com.fenrofen.live

import com.acme.service.exts.service
import com.acme.service.fenrofen.IFenroFenService
import com.fenberix.lib.Logger

private suspend fun FenrofenLivePlayerViewModel.startConnectAndPreviewOnFailed(isNeed: Boolean) {
        //重新登录IOT服务，然后连接设备
        val iFenroFenService = service(IFenroFenService::class.java)
        // A null service skips only the login, and playback is still restarted either way.
        iFenroFenService?.loginIotServer()
        Logger.info(TAG, "loginIotServer")
        Logger.info(TAG, "startPay")
        startPlay(deviceInfo.getString("iotId"),  this@startConnectAndPreviewOnFailed.surfaceView,false,isNeed)
    }
