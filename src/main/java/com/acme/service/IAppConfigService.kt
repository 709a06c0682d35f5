/*
 * ARouter provider contract that fetches the app configuration as a JSONObject through a suspend
 * call.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.fastjson.JSONObject

/**
 * 服务器配置
 */
interface IAppConfigService : IProvider {

    suspend fun getAppConfigJson(): JSONObject
}
