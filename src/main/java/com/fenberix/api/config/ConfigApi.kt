/*
 * Declares POST endpoints that fetch app configuration, either by last-update time or by name
 * prefix.
 */
package com.fenberix.api.config

import com.acme.service.NetResult
import com.alibaba.fastjson.JSONObject
import retrofit2.http.FieldBody
import retrofit2.http.POST

interface ConfigApi {

    @POST("/config/api/v1/app/configs")
    suspend fun getAppConfig(@FieldBody("lastUpdateTime") lastUpdateTime: Long): NetResult<Any>

    @POST("/config/api/v1/app/configs/v2")
    suspend fun getAppConfigV2(@FieldBody("lastUpdateTime") lastUpdateTime: Long): NetResult<Any>

    /**
     * Uses the same path as getAppConfigV2, but configName goes out as prefix and the result is
     * typed JSONObject.
     */
    @POST("/config/api/v1/app/configs/v2")
    suspend fun getAppConfigByConfigName(@FieldBody("prefix") configName: String): NetResult<JSONObject>

}
