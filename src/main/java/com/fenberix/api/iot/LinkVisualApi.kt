/*
 * Declares suspend calls to the IoT platform for product lookup, share-code binding, event
 * recording plans, live and playback addresses, network checks, listing and deleting events and
 * records, alarm intervals and device status. Each @IotApi gives the API path and version, and
 * each @Param names the field its argument goes under. Every call yields an IotResponse for the
 * caller to read. requestAliYunNet takes the path and the parameter map at call time.
 */
package com.fenberix.api.iot

import com.acme.service.IotResponse
import com.alibaba.fastjson.JSONObject
import retrofit2.http.Api
import retrofit2.http.IotApi
import retrofit2.http.Param
import retrofit2.http.Params

interface LinkVisualApi {
    @IotApi(api = "/thing/detailInfo/queryProductInfoByProductKey", version = "1.1.1")
    suspend fun queryProductInfo(@Param(name = "productKey") productKey: String): IotResponse

    @IotApi(api = "/uc/scanBindByShareQrCode", version = "1.0.8")
    suspend fun scanBindByShareQrCode(@Param(name = "qrKey") qrKey: String): IotResponse

    /**
     * A call that omits timeSectionList gets the seven-day list below built afresh, since Kotlin
     * evaluates default arguments per call. eventTypeList defaults to the single type 0.
     * recordDuration has a default but allDay after it does not, so keeping 10 means naming
     * allDay.
     */
    @IotApi(api = "/vision/customer/eventrecord/plan/set", version = "2.1.0")
    suspend fun setEventRecordPlan(
        @Param(name = "name") name: String, // pet102_plan1649409678
        @Param(name = "preRecordDuration") preRecordDuration: Int, // 提前录制(5)
        @Param(name = "recordDuration") recordDuration: Int? = 10, // 事件录制(10)
        @Param(name = "allDay") allDay: Int, // 默认全天启用1
        @Param(name = "eventTypeList") eventTypeList: List<Int> = listOf(0),
        @Param(name = "timeSectionList") timeSectionList: List<JSONObject> = listOf(
            JSONObject().apply {
                // There is one entry per dayOfWeek from 0 to 6, each with begin 0 and end 86400.
                // Since 86400 is 24 × 3600, each entry covers a whole day if the bounds are in
                // seconds.
                put("dayOfWeek", 0)
                put("begin", 0)
                put("end", 86400)
            },
            JSONObject().apply {
                put("dayOfWeek", 1)
                put("begin", 0)
                put("end", 86400)
            },
            JSONObject().apply {
                put("dayOfWeek", 2)
                put("begin", 0)
                put("end", 86400)
            },
            JSONObject().apply {
                put("dayOfWeek", 3)
                put("begin", 0)
                put("end", 86400)
            },
            JSONObject().apply {
                put("dayOfWeek", 4)
                put("begin", 0)
                put("end", 86400)
            },
            JSONObject().apply {
                put("dayOfWeek", 5)
                put("begin", 0)
                put("end", 86400)
            },
            JSONObject().apply {
                put("dayOfWeek", 6)
                put("begin", 0)
                put("end", 86400)
            }
        )
    ): IotResponse

    /**
     * Here recordDuration comes before preRecordDuration, the reverse of setEventRecordPlan, and
     * both are nullable with defaults 10 and 5. Positional arguments therefore do not carry over
     * between the two methods.
     */
    @IotApi(api = "/vision/customer/eventrecord/plan/update", version = "2.2.0")
    suspend fun updateEventRecordPlan(
        @Param(name = "iotId") iotId: String,
        @Param(name = "planId") planId: String,
        @Param(name = "recordDuration") recordDuration: Int? = 10, // 事件录制(10)
        @Param(name = "preRecordDuration") preRecordDuration: Int? = 5 // 提前录制(5)
    ): IotResponse

    /**
     * Takes planId before iotId, the reverse of updateEventRecordPlan. streamType defaults to 0,
     * the main stream per its comment.
     */
    @IotApi(api = "/vision/customer/eventrecord/plan/device/bind", version = "2.0.0")
    suspend fun bindDeviceToEventRecordPlan(
        @Param(name = "planId") planId: String,
        @Param(name = "iotId") iotId: String,
        @Param(name = "streamType") streamType: Int? = 0 // 默认主码流 0 子码流 1
    ): IotResponse

    /**
     * Unbinding and the plan lookup below need only the device iotId, not a plan id.
     */
    @IotApi(api = "/vision/customer/eventrecord/plan/unbind", version = "2.0.0")
    suspend fun unBindEventRecord(@Param(name = "iotId") iotId: String): IotResponse

    @IotApi(api = "/vision/customer/eventrecord/plan/getbyiotid", version = "2.1.0")
    suspend fun queryBindPlanIdByIotId(@Param(name = "iotId") iotId: String): IotResponse

    /**
     * iotId sits fourth, behind three defaulted parameters, so it must be passed by name unless
     * all three are given. The defaults ask for stream 0, client type Android, zero cache duration
     * and every flag set to true.
     */
    @IotApi(api = "/vision/customer/stream/query", version = "2.1.9")
    suspend fun streamQuery(
        @Param(name = "relayEncryptType") relayEncryptType: Int = 0,
        @Param(name = "needDomainName") needDomainName: Boolean = true,
        @Param(name = "enablePortPredict") enablePortPredict: Boolean = true,
        @Param(name = "iotId") iotId: String,
        @Param(name = "streamType") streamType: Int = 0, // 0主码流 1子码流
        @Param(name = "clientType") clientType: String = "Android",
        @Param(name = "relayEncrypted") relayEncrypted: Boolean = true,
        @Param(name = "forceIFrame") forceIFrame: Boolean = true,
        @Param(name = "enableWebSocket") enableWebSocket: Boolean = true,
        @Param(name = "cacheDuration") cacheDuration: Int = 0,
    ): IotResponse

    /**
     * Create and get both default networkDetectType to 4, so the two agree unless a caller
     * overrides one.
     */
    @IotApi(api = "/vision/customer/network/detect/create", version = "1.0.0")
    suspend fun createDetectDeviceNetwork(
        @Param(name = "iotId") iotId: String,
        @Param(name = "networkDetectType") networkDetectType: Int = 4
    ): IotResponse

    /**
     * networkDetectTaskId follows the defaulted type, so keeping that default means passing the
     * task id by name.
     */
    @IotApi(api = "/vision/customer/network/detect/get", version = "1.0.0")
    suspend fun getDetectDeviceNetwork(
        @Param(name = "iotId") iotID: String,
        @Param(name = "networkDetectType") networkDetectType: Int = 4,
        @Param(name = "networkDetectTaskId") networkDetectTaskId: String,
    ): IotResponse

    @IotApi(api = "/vision/customer/vod/getbyeventid", version = "2.1.1")
    suspend fun getPlayInfoByEventId(@Param(name = "iotId") iotId: String, @Param(name = "eventId") eventId: String): IotResponse

    /**
     * Paging uses pageStart and pageSize with no defaults, and an eventType of 0 asks for all
     * types per its comment.
     */
    @IotApi(api = "/vision/customer/event/query", version = "2.1.2")
    suspend fun queryEvent(
        @Param(name = "iotId") iotId: String,
        @Param(name = "beginTime") beginTime: Long,
        @Param(name = "endTime") endTime: Long,
        @Param(name = "pageStart") pageStart: Int,
        @Param(name = "pageSize") pageSize: Int,
        @Param(name = "eventType") eventType: Int, // 0所有
    ): IotResponse

    @IotApi(api = "/vision/customer/monthrecord/query", version = "2.0.1")
    suspend fun queryEvent2(
        @Param(name = "iotId") iotId: String,
        @Param(name = "month") month: String
    ): IotResponse

    /**
     * The Kotlin parameter is named fileNameList, but its values go out under eventIds. Both
     * delete calls require an ArrayList, not just any List.
     */
    @IotApi(api = "/vision/customer/event/delete/byeventids", version = "1.0.0")
    suspend fun deleteEvents(@Param(name = "iotId") iotId: String, @Param(name = "eventIds") fileNameList: ArrayList<String>): IotResponse

    @IotApi(api = "/vision/customer/record/batchdelete", version = "2.0.1")
    suspend fun batchDeleteRecord(@Param(name = "iotId") iotId: String, @Param(name = "fileNameList") fileNameList: ArrayList<String>): IotResponse

    @IotApi(api = "/vision/customer/vod/cloudfile/get", version = "2.1.0")
    suspend fun getDownloadInfo(@Param(name = "iotId") iotId: String, @Param(name = "fileName") fileName: String): IotResponse

    /**
     * Every argument is required. The trailing comments give 0, 20 and true as typical pageStart,
     * pageSize and needSnapshot values, and recordType 0 means all files.
     */
    @IotApi(api = "/vision/customer/record/query", version = "2.1.3")
    suspend fun queryRecord(
        @Param(name = "iotId") iotId: String,
        @Param(name = "streamType") streamType: Int,
        @Param(name = "beginTime") beginTime: Long,
        @Param(name = "endTime") endTime: Long,
        @Param(name = "recordType") recordType: Int, // 0:所有 1:手动录制文件
        @Param(name = "pageStart") pageStart: Int, // 0
        @Param(name = "pageSize") pageSize: Int, // 20
        @Param(name = "needSnapshot") needSnapshot: Boolean // true
    ): IotResponse

    /**
     * Set and get address the same config by iotId, eventType and alarmType, with alarmType 1 for
     * main and 2 for sub. Only set carries eventInterval.
     */
    @IotApi(api = "/vision/customer/bizevent/config/set", version = "1.0.2")
    suspend fun setAlarmInterval(
        @Param(name = "iotId") iotId: String,
        @Param(name = "eventType") eventType: Int, // ALARM 网关固件没有定义具体枚举类型
        @Param(name = "alarmType") alarmType: Int, //1main 2sub
        @Param(name = "eventInterval") eventInterval: Int
    ): IotResponse

    @IotApi(api = "/vision/customer/bizevent/config/get", version = "1.0.2")
    suspend fun getAlarmInterval(
        @Param(name = "iotId") iotId: String,
        @Param(name = "eventType") eventType: Int, // ALARM 网关固件没有定义具体枚举类型
        @Param(name = "alarmType") alarmType: Int //1main 2sub
    ): IotResponse

    @IotApi(api = "/thing/status/get")
    suspend fun queryThingStatus(@Param(name = "iotId") iotId: String): IotResponse

    // 按接口路径直接调用，参数由调用方传入
    suspend fun requestAliYunNet(@Api api: String, @Params params: Map<String, Any>?): IotResponse
}
