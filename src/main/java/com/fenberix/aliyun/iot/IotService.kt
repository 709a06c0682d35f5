/*
 * Holds the string identifiers of device services invoked by name. Several come as start/stop or
 * enter/leave pairs that bracket one operation, such as pan-tilt moves, bitrate statistics and
 * wake-up. Identifiers are compared as exact strings, so case matters, as in the lowercase
 * "changeVideoQuality" and "deviceConfigWrite".
 */
package com.fenberix.aliyun.iot

object IotService {
    //云台控制
    const val IDENTIFIER_PTZ_ACTION_CONTROL = "PTZActionControl"
    /**
     * A pan-tilt move started here is ended with IDENTIFIER_STOP_PTZ.
     */
    const val IDENTIFIER_START_PTZ = "StartPTZAction"
    const val IDENTIFIER_STOP_PTZ = "StopPTZAction"
    const val IDENTIFIER_LIVE_STREAM_SEGMENT_STATISTICS= "LiveStreamSegmentStatistics"
    const val IDENTIFIER_START_STATISTICS_BITERATE = "StartStatisticsBiteRate" //码流数据统计
    const val IDENTIFIER_STOP_STATISTICS_BITERATE= "StopStatisticsBiteRate"
    //格式化
    const val IDENTIFIER_FORMAT_STORAGE_MEDIUM = "FormatStorageMedium"
    /**
     * Formatting is started with the service above, and this identifier names its progress report.
     */
    const val IDENTIFIER_FORMAT_STORAGE_PROGRESS = "SDCardFormatProgress"
    //检查设备是否在线
    const val IDENTIFIER_CHECK_ONLINE = "CheckDeviceOnline"
    //自动切换视频清晰度
    const val IDENTIFIER_AUTO_CHANGE_VIDEO_QUALITY = "changeVideoQuality"
    const val IDENTIFIER_GET_VIDEO_QUQLITY = "GetVideoQuality"

    //单次唤醒
    const val IDENTIFIER_WAKE_UP = "WakeUp"
    const val IDENTIFIER_REBOOT = "Reboot"

    const val IDENTIFIER_LEAVE_WAKE_UP = "LeaveWakeUp"
    const val IDENTIFIER_ENTER_WAKE_UP = "EnterWakeUp"
    const val IDENTIFIER_STREAM_HEART_BEAT = "StreamHeartBeat"

    //查询SD卡状态
    const val QUERY_TF_MODULE_STATUS = "QueryTFModuleStatus"

    //网络嗅探
    const val IDENTIFIER_START_NETWORK_SNIFF = "StartNetworkSniff"

    const val IDENTIFIER_SWITCH_POWER = "SwitchPower"

    /**
     * Config writes and reads use separate identifiers.
     */
    const val WRITE_DEVICE_CONFIG = "deviceConfigWrite"
    const val DEVICE_CONFIG_READ = "deviceConfigRead"

    //querylog
    const val IDENTIFIER_QUERY_RECORD_MONTH_VIEW = "QueryRecordMonthView"
    const val IDENTIFIER_QUERY_RECORD_LIST = "QueryRecordList"

    const val IDENTIFIER_QUERY_RECORD_TIME_LIST = "QueryRecordTimeList"

    //cloudstorage switchchange
    const val IDENTIFIER_NOTIFY_CLOUD_STORAGE = "NotifyCloudStorageStatus"

    const val IDENTIFIER_ONCECALL_RESPOND = "OnceCallRespond"
}
