/*
 * Starts the remote logging adapter with app credentials and the tlog, crash reporter and apm
 * plugins, then exposes four logging calls that forward to TLogService. Each call returns without
 * logging until initTLog has finished, because the volatile flag is set as its last step.
 */
package com.fenberix.lib

import android.app.Application
import android.util.Log
import com.alibaba.ha.adapter.AliHaAdapter
import com.alibaba.ha.adapter.AliHaConfig
import com.alibaba.ha.adapter.Plugin
import com.alibaba.ha.adapter.service.tlog.TLogLevel
import com.alibaba.ha.adapter.service.tlog.TLogService

object TLog {
    @Volatile
    private var initialized = false

    fun initTLog(
        app: Application,
        appkey: String,
        appsecret: String,
        raskey: String,
        appVer: String,
        nickName: String = ""
    ) {
        Log.d("AppConfigV2", "initTLog")
        // Channel is fixed to "localTest" and the user nick defaults to empty;
        // AliLogService.updateNick can change the nick later.
        val config = AliHaConfig().apply {
            this.appKey = appkey
            this.appVersion = appVer
            this.appSecret = appsecret
            this.channel = "localTest"
            this.userNick = nickName
            this.application = app
            this.context = app
            // 是否是阿里云os
            this.isAliyunos = false
            // 用于身份加密
            this.rsaPublicKey = raskey
        }

        AliHaAdapter.getInstance().addPlugin(Plugin.tlog)
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter)
        AliHaAdapter.getInstance().addPlugin(Plugin.apm)

        //关闭debug模式
        AliHaAdapter.getInstance().openDebug(false)
        //启动配置
        AliHaAdapter.getInstance().start(config)
        // 设置日志输出级别
        TLogService.updateLogLevel(
            TLogLevel.DEBUG
        )
        initialized = true
    }


    @JvmStatic
    fun logi(module: String = "", tag: String, content: String) {
        if (!initialized) return
        TLogService.logi(module, tag, content)
    }

    @JvmStatic
    fun logw(module: String = "", tag: String, content: String) {
        if (!initialized) return
        TLogService.logw(module, tag, content)
    }

    @JvmStatic
    fun loge(module: String = "", tag: String, content: String) {
        if (!initialized) return
        TLogService.loge(module, tag, content)
    }

    @JvmStatic
    fun logd(module: String = "", tag: String, content: String) {
        if (!initialized) return
        TLogService.logd(module, tag, content)
    }
}
