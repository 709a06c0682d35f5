/*
 * Gives one entry point for two logging back ends. TLog setup and uploads go through the TLog
 * object and TLogService, while SLS setup and user names go through whatever SlsService the
 * service lookup returns.
 */
package com.fenberix.lib

import android.app.Application
import android.content.Context
import com.acme.service.SlsService
import com.acme.service.exts.service
import com.alibaba.ha.adapter.AliHaAdapter
import com.alibaba.ha.adapter.service.tlog.TLogService

object AliLogService {
    fun initTLog(app : Application, appkey: String, appsecret: String, raskey: String, appVer: String, nickName: String = "") {
        TLog.initTLog(app, appkey, appsecret, raskey, appVer, nickName)
    }

    fun initSLS(context: Context, endpoint: String, project: String, store: String, accessKeyId: String, accessKeySecret: String, topic: String = "FenbeRix-SLS" ) {
        // If no SlsService is found, this call does nothing and SLS stays uninitialised.
        service(SlsService::class.java)?.let {
            it.init(context, endpoint, project, store, accessKeyId, accessKeySecret, topic)
        }
    }

    fun updateNick(userNick: String){
        AliHaAdapter.getInstance().updateUserNick(userNick)
        service(SlsService::class.java)?.let {
            it.updateUsername(userNick)
        }
    }


    fun upload() {
        TLogService.positiveUploadTlog("UPLOAD")
    }
}
