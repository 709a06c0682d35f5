/*
 * Declares suspend POST calls under the user service's oem path. They share a device, report a
 * share's result, look up an account before sharing, bind a device by serial and IoT id, and sync
 * device data passed as one string field. Most replies are untyped fastjson JSONObject; the
 * account lookup decodes into QueryAccount.
 */
package com.fenberix.api.oem

import com.acme.service.NetResult
import com.alibaba.fastjson.JSONObject
import retrofit2.http.FieldBody
import retrofit2.http.POST

/**
 * shareResult sends its deviceId argument under the field name "iotId", and bindDevice accepts
 * null for devType and devModel.
 */
interface OEMApi {


    /**
     * 分享设备
     */
    @POST("/user/api/v1/oem/deviceShare")
    suspend fun deviceShare(
        @FieldBody("target") target: String,
        @FieldBody("deviceId") deviceId: String,
        @FieldBody("authorities") authorities: String,
        @FieldBody("shareType") shareType: String,
    ): NetResult<JSONObject>


    /**
     * 分享结果
     */
    @POST("/user/api/v1/oem/shareResult")
    suspend fun shareResult(
        @FieldBody("shareType")  shareType: String,
        @FieldBody("iotId") deviceId:String,
        @FieldBody("result") result :String
    ):NetResult<JSONObject>


    /**
     * 查询邀请用户信息
     */
    @POST("/user/api/v1/oem/queryAccountDeviceShare")
    suspend fun queryAccountDeviceShare(
        @FieldBody("account") account: String,
        @FieldBody("deviceId") deviceId: String
    ): NetResult<QueryAccount>


    /**
     * 绑定美睿设备
     */
    @POST("/user/api/v1/oem/bindDevice")
    suspend fun bindDevice(
        @FieldBody("sn") sn: String,
        @FieldBody("iotId") iotId: String,
        @FieldBody("deviceSource") deviceSource: String,
        @FieldBody("devType") devType: String?,
        @FieldBody("devModel") devModel: String?
    ): NetResult<JSONObject>


    /**
     * 同步美睿设备数据
     */
    @POST("/user/api/v1/oem/meari/syncDeviceData")
    suspend fun syncDeviceData(
        @FieldBody("syncDeviceData") syncDeviceData: String,
    ): NetResult<JSONObject>

}
