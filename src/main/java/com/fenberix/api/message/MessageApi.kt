/*
 * Declares suspend Retrofit POST calls for message push: binding or unbinding this device, and
 * writing or reading the app push setting. Each call sends named body fields and returns an
 * untyped NetResult; bindMessagePushDevice sends its model argument under the field name
 * "terminalChannel".
 */
package com.fenberix.api.message

import com.acme.service.NetResult
import retrofit2.http.FieldBody
import retrofit2.http.POST

interface MessageApi {

    /**
     * 绑定消息推送设备
     */
    @POST("/message/api/v1/bindDevice")
    suspend fun bindMessagePushDevice(
        @FieldBody("deviceId") deviceId: String,
        @FieldBody("terminalChannel")  model: String
    ): NetResult<Any>

    /**
     * APP推送设置
     */
    @POST("/message/api/v1/pushSetting")
    suspend fun appPushSetting(
        @FieldBody("enable") enable: Int,
        @FieldBody("pushRule") pushRule: String,
    ): NetResult<Any>

    /**
     * 获取APP推送设置
     */
    @POST("/message/api/v1/getPushSetting")
    suspend fun getAppPushSetting(): NetResult<Any>

    /**
     * 解绑设备
     */
    @POST("/message/api/v1/unbindDevice")
    suspend fun unbindDevice(
        @FieldBody("deviceId") deviceId: String,
    ): NetResult<Any>

}
