/*
 * Router provider that fetches the newest firmware version for one device, returned as a JSON
 * object.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.fastjson.JSONObject

interface OtaService : IProvider {
    /**
     * 获取最新固件版本
     */
    fun getNewestOtaVersion(deviceId: String): JSONObject
}
