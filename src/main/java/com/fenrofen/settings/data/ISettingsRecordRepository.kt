/*
 * Contract for SD card recording settings and card formatting, mixing Result-returning setters
 * with callback-based format calls.
 */
package com.fenrofen.settings.data

/**
 * Format outcome and progress come through callbacks; getSDCardFormatPercent does not suspend, so
 * it can be called outside a coroutine.
 */
interface ISettingsRecordRepository {

    /**
     * 获取录像相关数据
     */
    suspend fun getSdRecordBean(): Result<SdRecordBean>

    /**
     * 开始格式化sd卡
     */
    suspend fun startSDCardFormat(callback:(success:Boolean)->Unit)

    /**
     * 格式化的百分比
     */
    fun getSDCardFormatPercent(callback: (percent:Int)->Unit)

    /**
     * 获取sd卡状态
     */
    suspend fun getSDCardStatus(): Result<Int>

    /**
     * 设置sd卡录制类型
     */
    suspend fun setSdRecordType(type:Int): Result<String>

    /**
     * 设置sd卡录制开关
     */
    suspend fun setSdRecordVideoEnable(enable:Int): Result<String>

    /**
     * 设置录制闪烁提醒灯开关
     */
    suspend fun setPlaybackRecordVideo(type:Int): Result<String>
}
