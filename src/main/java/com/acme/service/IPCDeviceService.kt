/*
 * Defines the home camera operations that an ARouter-provided implementation must supply, nearly
 * all answered with an IotResponse. They cover power, heartbeat, wake-up and wake-trap handling,
 * bitrate statistics, recording plans and playback queries, video quality, online checks, reboot,
 * event and picture queries, property reads and writes, cloud storage notices, storage formatting
 * and network sniffing. Most calls suspend and take an iotId. The recording-plan, event and
 * picture calls are plain functions with no iotId, so they return their IotResponse synchronously
 * and pick their device elsewhere. Property access has live and cached variants, and
 * readIntDeviceProperty returns a bare Int instead of an IotResponse.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.fastjson.JSONObject

/**
 * 家用摄像头
 */
interface IPCDeviceService : IProvider {

    /**
     * iotId is nullable here, as in wakeUp and checkDeviceOnline, so implementations must cope
     * with no device. needOnline defaults to true; overriding implementations cannot redeclare
     * that default, and Java callers must pass it because no JvmOverloads is declared.
     */
    suspend fun switchPower(open:Boolean,iotId:String?,needOnline:Boolean=true): IotResponse

    /**
     * 客户端发送心跳
     */
    suspend fun streamHeartBeat(iotId: String): IotResponse

    /**
     * 唤醒电量设备
     */
    suspend fun wakeUp(iotId: String?): IotResponse

    /**
     * 针对唤醒陷阱的响应
     */
    suspend fun makeUpForWakeUpTrap(iotId: String?)

    /**
     * 进入唤醒态
     */
    suspend fun enterWakeUp(wakeUpRetainTime: Int, iotId: String): IotResponse

    /**
     * 退出唤醒态
     */
    suspend fun leaveWakeUp(iotId: String): IotResponse

    /**
     * 开始统计视频码流(启动详细埋点)
     */
    suspend fun startStatisticsBiteRate(iotId: String): IotResponse

    /**
     * 停止统计视频码流(停止详细埋点)
     */
    suspend fun stopStatisticsBiteRate(iotId: String): IotResponse

    /**
     * 统计返回埋点
     */
    suspend fun statisticsLiveStream(iotId: String): IotResponse

    /**
     * 查询设备的录像计划
     */
    fun getEventRecordPlan2Dev(streamType: Int): IotResponse

    /**
     * 删除设备的录像计划
     */
    fun deleteEventRecordPlan2Dev(streamType: Int): IotResponse

    /**
     * 修改设备的录像计划
     */
    fun addEventRecordPlan2Dev(planId: String?, streamType: Int): IotResponse

    /**
     * 获取回看视频
     * 开始时间，结束时间都是必传的
     */
    suspend fun queryVideoLst(
        iotId: String,
        beginTime: Long,
        endTime: Long,
        querySize: Int,
        recordType: Int,
    ): IotResponse

    /**
     * 查询设备视频列表
     * @param iotId
     * @param month 日历有视频月{ "day1":2,  //当月1号的录像个数 "day23":5  //当月23号的录像个数}
     */
    suspend fun queryMonthVideos(iotId: String?, month: String?): IotResponse

    /**
     * 获取摄像麦视频清晰度
     */
    suspend fun getVideoQuality(iotId: String?): IotResponse

    /**
     * 修改视频清晰度配置
     */
    suspend fun autoChangeVideoQuality(iotId: String, params: Map<String, Any>): IotResponse

    /**
     * 设备在线检查
     */
    suspend fun checkDeviceOnline(iotId: String?): IotResponse

    /**
     * 设备在线检查，不重试
     */
    suspend fun checkDeviceOnlineNoRetry(iotId: String): IotResponse

    /**
     * 设备重启
     */
    suspend fun reboot(iotId: String, params: Map<String, Any>): IotResponse

    /**
     * 查询生活报告历史列表
     */
    fun queryEventLst(
        beginTime: Long,
        endTime: Long,
        eventType: Int?,
        pageStart: Int,
        pageSize: Int,
    ): IotResponse

    /**
     * 查询照片库列表
     */
    fun queryDevPictureFileList(
        startTime: Long,
        endTime: Long,
        pageStart: Int,
        pageSize: Int,
        type: Int,
        source: Int,
    ): IotResponse

    /**
     * 删除照片
     */
    fun deleteDevPictureFile(picId: String?, picCreateTime: Long): IotResponse

    /**
     * 根据id获取照片详情
     */
    fun getDevPictureFileById(pictureIdList: List<String>?, type: Int): IotResponse

    /**
     * 查询设备属性
     */
    suspend fun getDeviceProperties(iotId: String): IotResponse

    /**
     * 获取设备属性，优先读取缓存
     */
    suspend fun getDevicePropertiesFromCacheFirst(iotId: String): IotResponse

    /**
     * 更新设备属性
     */
    suspend fun updateDeviceProperties(iotId: String, params: Map<String, Any>): IotResponse

    /**
     * 更新缓存中的设备属性
     */
    suspend fun updateCacheDeviceProperties(iotId: String, params: Map<String, Any>)

    /**
     * 读取某个实时属性
     */
    suspend fun readDeviceProperty(iotId: String?, propertyKey: String?): IotResponse

    /**
     * 读取指定默认字段的int属性值
     */
    suspend fun readIntDeviceProperty(iotId: String?, propertyKey: String?): Int

    /**
     * 读取缓存中某个属性
     */
    suspend fun readCacheDeviceProperty(iotId: String, propertyKey: String): IotResponse

    /**
     * iot 叫醒电量设备
     */
    suspend fun onceCallRespond(action: Int, iotId: String): IotResponse

    /**
     * 通知云存储状态
     */
    suspend fun notifyCloudStorageStatus(status: Int, iotId: String): IotResponse

    /**
     * 格式化存储介质
     */
    suspend fun formatStorageMedium(iotId: String): IotResponse

    /**
     * 查询格式化进度
     */
    suspend fun getStorageFormatProgress(iotId: String): IotResponse

    /**
     * 通知设备启动网络嗅探
     */
    suspend fun startNetworkSniff(iotId: String, sniffId: String, data: JSONObject): IotResponse
}
