package com.fenberix.main.mine.data

import android.content.Context
import com.acme.service.IAppConfigService
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.config.ConfigApi
import com.fenberix.lib.Logger
import network.AcmeGateWay

/**
 * IAppConfigService: the app's server-side configuration (menus of the mine tab and the about page
 * under "minePageConfig" and "aboutUsConfig"), fetched whole from /config/api/v1/app/configs. An
 * answer without configuration, or a failed one, gives an empty object, so the callers' built-in
 * defaults apply.
 */
class AppConfigJsonServiceImpl : IAppConfigService {

    private val logTag = "dev->AppConfigJsonServiceImpl"

    override suspend fun getAppConfigJson(): JSONObject {
        val result = AcmeGateWay.net(ConfigApi::class.java).getAppConfig(0L)
        Logger.info("$logTag getAppConfig ${result.code} ${result.message}")
        val data = result.data?.let { JSON.toJSON(it) as? JSONObject }
        return data?.getJSONObject("configJson") ?: JSONObject()
    }

    override fun init(context: Context) {
    }
}
