/*
 * Declares the user backend endpoints as a single Retrofit-style interface covering device info
 * and settings, groups, binding, storage access, alarms, OTA upgrades and sharing. Most responses
 * stay loosely typed as fastjson JSONObject or JSONArray, while alarm statistics, device listings,
 * OTA and share statistics are parsed into the small data classes declared alongside. The three
 * OTA calls all key on deviceId and return OTACheckVersion, NotifyDeviceUpgrade and OTAProgress
 * respectively. Several calls share identifiers: productKey with deviceName, qrKey, and groupId.
 */
package com.fenberix.api.user

import com.acme.service.NetResult
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import retrofit2.http.FieldBody
import retrofit2.http.POST

/**
 * Every call is a suspend POST whose arguments travel as named body fields. All but
 * combFenroFenInitInfo wrap their result in NetResult.
 */
interface UserApi {

    // iot开发的接口
    // 单个设备信息,无存储
    @POST("/user/api/v1/getDeviceBriefInfo")
    suspend fun getDeviceBriefInfo(@FieldBody("deviceId") deviceID: String): NetResult<JSONObject>

    // 设置信息 deviceId
    @POST("/user/api/v1/getSettingsConfig")
    suspend fun queryDeviceSettingsConfig(
        @FieldBody("deviceId") deviceId: String?,
        @FieldBody("configType") configType: String?
    ): NetResult<JSONObject>


    // 设备组操作的接口
    @POST("/user/api/v1/getGroupList")
    suspend fun getDeviceGroup(): NetResult<List<JSONObject>>

    // 添加设备组
    @POST("/user/api/v1/addGroup")
    suspend fun addGroup(@FieldBody("groupName") groupName: String): NetResult<JSONObject>

    /**
     * Takes a groupId, the same key addDevicesToGroup uses; the result is a single JSONObject, not
     * a list.
     */
    @POST("/user/api/v1/getGroupDeviceList")
    suspend fun getDeviceListByGroup(@FieldBody("groupId") groupId: String): NetResult<JSONObject>

    /**
     * Sends the whole deviceIds list in one field alongside the target groupId, so several devices
     * go into one group per call.
     */
    @POST("/user/api/v1/bindGroup")
    suspend fun addDevicesToGroup(
        @FieldBody("deviceIds") deviceIds: List<String>,
        @FieldBody("groupId") groupId: String
    ): NetResult<JSONObject>


    // 设备
    @POST("/user/api/v1/getDeviceStatus")
    suspend fun getDeviceStatus(
        @FieldBody("productKey") productKey: String,
        @FieldBody("deviceName") deviceName: String
    ): NetResult<JSONObject>


    /**
     * Takes the same productKey and deviceName pair as bindDevice and getDeviceStatus.
     */
    @POST("/user/api/v1/checkBindDevice")
    suspend fun checkBindDevice(
        @FieldBody("productKey") productKey: String,
        @FieldBody("deviceName") deviceName: String
    ): NetResult<JSONObject>


    /**
     * Binding by QR sends only the qrKey; notifyBindResult takes a field of the same name.
     */
    @POST("/user/api/v1/bindDeviceByQR")
    suspend fun bindDeviceByQR(
        @FieldBody("qrKey") qrKey: String, // 二维码
    ): NetResult<JSONObject>

    /**
     * Binds by the productKey and deviceName pair rather than by a QR key.
     */
    @POST("/user/api/v1/bindDevice")
    suspend fun bindDevice(
        @FieldBody("productKey") productKey: String,
        @FieldBody("deviceName") deviceName: String
    ): NetResult<JSONObject>


    /**
     * Unbinding identifies the device by deviceId alone, not by productKey and deviceName.
     */
    @POST("/user/api/v1/unbindDevice")
    suspend fun unBindDevice(
        @FieldBody("deviceId") deviceId: String,
    ): NetResult<JSONObject>


    /**
     * Pages are selected by pageNo and pageSize, and each page comes back as one JSONObject rather
     * than a typed list.
     */
    @POST("/user/api/v1/deviceList")
    suspend fun queryDevice(
        @FieldBody("pageNo") pageNo: Int,
        @FieldBody("pageSize") pageSize: Int
    ): NetResult<JSONObject>


    /**
     * Sends a result string tied to a qrKey, the same field bindDeviceByQR takes.
     */
    @POST("/user/api/v1/notifyBindResult")
    suspend fun notifyBindResult(
        @FieldBody("result") result: String,
        @FieldBody("qrKey") qrKey: String
    ): NetResult<JSONObject>


    /**
     * nickName and picUrl default to null, so either may be omitted; deviceId has no default and
     * must always be given.
     */
    @POST("/user/api/v1/updateDeviceInfo")
    suspend fun updateDeviceInfo(@FieldBody("nickName") nickName: String? = null, @FieldBody("deviceId") deviceId: String, @FieldBody("picUrl") picUrl: String? = null): NetResult<JSONObject>



    // OSS token 信息
    @POST("/user/api/v1/getOssAccess")
    suspend fun getOSSToken(
        @FieldBody("busCode") busCode: String,
        @FieldBody("fileName") fileName: String? = null
    ): NetResult<JSONObject>

    /**
     * Both bucket and objectName are nullable but have no defaults, so callers must pass them
     * explicitly, even as null.
     */
    @POST("/user/api/v1/getAccessUrl")
    suspend fun getAccessUrl(
        @FieldBody("bucket") bucket: String?,
        @FieldBody("objectName") objectName: String?
    ): NetResult<JSONObject>


    //  获取设备的报警统计
    @POST("/user/api/v1/alarmStatistics")
    suspend fun getAlarmStatistics(@FieldBody("deviceId") deviceId: String): NetResult<List<AlarmDataItem>>

    // v2/allGroupDeviceList
    @POST("/user/api/v2/allGroupDeviceList")
    suspend fun getAllGroupDeviceList(): NetResult<List<JSONObject>>

    // /user/api/v2/deviceAndStorage
    @POST("/user/api/v2/deviceAndStorage")
    suspend fun getDeviceInfos(): NetResult<List<DeviceListResponseData>>

    /**
     * Unlike most calls here, the alarm type list arrives as a fastjson JSONArray inside
     * NetResult.
     */
    @POST("/user/api/v1/getAlarmTypeList")
    suspend fun getAlarmTypeList(): NetResult<JSONArray>

    // - 设备的 OTA 升级

    @POST("/user/ota/api/v1/checkVersion")
    suspend fun otaCheckVersion(@FieldBody("deviceId") deviceId: String): NetResult<OTACheckVersion>

    /**
     * Returns a NotifyDeviceUpgrade carrying a numeric busCode and a message for the given
     * deviceId.
     */
    @POST("/user/ota/api/v1/notifyDeviceUpgrade")
    suspend fun otaNotifyDeviceUpgrade(@FieldBody("deviceId") deviceId: String): NetResult<NotifyDeviceUpgrade>

    /**
     * Each call returns one OTAProgress snapshot for the given deviceId.
     */
    @POST("/user/ota/api/v1/getProgress")
    suspend fun otaGetProgress(@FieldBody("deviceId") deviceId: String): NetResult<OTAProgress>

    // -获取云服务信息 : 用于获取云服务信息的接口
    @POST("/user/api/v1/getServiceInfoByType")
    suspend fun getServiceInfoByType(
        @FieldBody("iotId") iotId: String,
        @FieldBody("serviceType") serviceType: String
    ): NetResult<JSONObject>


    /**
     * Takes no arguments and returns both share totals parsed into ShareDeviceStatistics.
     */
    @POST("/user/api/v1/deviceShareStatistic")
    suspend fun getDeviceShareStatistics(): NetResult<ShareDeviceStatistics>


    // 美瑞相关的接口
    @POST("/account/api/v1/users/behind/fenrofen/init_info")
    suspend fun combFenroFenInitInfo(): String
}
