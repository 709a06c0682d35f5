/*
 * Suspending contract for reading all alarm settings as one AlarmBean and changing them one
 * setting at a time. Each setter takes plain Int or String values and returns a Result wrapping a
 * String, so the caller checks success per setting.
 */
package com.fenrofen.settings.data

/**
 * Enable flags are Int, not Boolean, and no value ranges are declared, so this interface does not
 * fix which numbers are accepted.
 */
interface ISettingsAlarmRepository {
    /**
     * 查询报警数据
     * */
    suspend fun getAlarmBean():Result<AlarmBean>

    /**
     * 设置移动报警
     */
    suspend fun setMotionDetection(enable:Int, sensitivity:Int): Result<String>

    /**
     * 设置PIR报警
     */
    suspend fun setPirDetection(enable:Int, sensitivity:Int): Result<String>

    /**
     * 设置声音报警
     */
    suspend fun setSoundDetection(enable:Int, sensitivity:Int): Result<String>

    /**
     * 设置防拆报警
     */
    suspend fun setRemoveProtectAlert(enable:Int): Result<String>

    /**
     * 设置报警时间计划
     */
    suspend fun setAlarmTimes(alarmPlanString:String): Result<String>

    /**
     * 设置报警录像时长
     */
    suspend fun setPlaybackRecordVideo(duration:Int): Result<String>

    /**
     * 设置喇叭报警，用于FloodCamera
     */
    suspend fun setFloodCameraVoiceLightAlarmEnable(enable:Int):Result<String>

    /**
     * 设置喇叭报警类型，用于FloodCamera
     */
    suspend fun setFloodCameraVoiceLightAlarmType(type:Int):Result<String>

    /**
     *设置工作模式
     */
    suspend fun setWorkMode(wordMode:Int):Result<String>

}
