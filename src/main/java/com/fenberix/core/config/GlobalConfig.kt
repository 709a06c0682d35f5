/*
 * Holds process-wide settings filled in by init at startup: the Application, API environment, app
 * key, device ID, base URL and debug flag.
 */
package com.fenberix.core.config

import android.app.Application
import android.content.Context

object GlobalConfig {

    /**
     * API 正式环境
     */
    const val API_ENV_ONLINE = "online"

    /**
     * API 测试环境
     */
    const val API_ENV_TEST = "dev"

    /**
     * 是否测试模式
     */
    var isDebug = false
    /**
     * The property's own getter already compiles to isDebug(), so this function is renamed for
     * Java to avoid a clash; getApplication below is renamed the same way.
     */
    @JvmName("isDebugMode") fun isDebug(): Boolean = isDebug

    /**
     * 应用 Application
     */
    lateinit var application: Application
    @JvmName("application") fun getApplication(): Application = application

    /**
     * Api 环境 online：线上 dev：测试环境
     */
    var apiEnv = API_ENV_ONLINE

    /**
     * Appkey
     */
    var appkey = ""

    /**
     * 设备ID
     */
    var deviceId: String = ""

    /**
     * 基础URL
     */
    var baseUrl: String = ""


    /**
     * 初始化入口
     */
    fun init(context: Context, env: String, appkey: String, baseUrl: String, debug: Boolean, deviceId: String) {
        // Until this runs, reading application throws because it is lateinit.
        this.application = context.applicationContext as Application
        this.appkey = appkey
        this.baseUrl = baseUrl
        this.isDebug = debug
        this.apiEnv = env
        this.deviceId = deviceId
    }

}
