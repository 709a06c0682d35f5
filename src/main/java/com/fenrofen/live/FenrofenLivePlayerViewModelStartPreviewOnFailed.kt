package com.fenrofen.live

import com.acme.service.exts.service
import com.fenrofen.service.FenroFenService

/**
 * Works like the connect variant but uses FenroFenService. A null service skips only the login.
 */
private suspend fun FenrofenLivePlayerViewModel.startPreviewOnFailed(isNeed: Boolean) {
        //重新登录IOT服务，然后连接设备
        val fenrofenService = service(FenroFenService::class.java)
        fenrofenService?.loginIotServer()
        startPlay(deviceInfo.getString("iotId"),  this@startPreviewOnFailed.surfaceView,false,isNeed)
    }
