/*
 * Holds the string identifiers of device properties, which are read or set by name. A few entries
 * are integers, not names. Some names are used by two constants, so either constant refers to the
 * same property.
 */
package com.fenberix.aliyun.iot

object IotProperties {

    const val DETECT_SENSITIVITY = "DetectSensitivity"

    //屏蔽区域
    const val DETECT_REGION_SWITCH = "DetectRegionSwitch"

    const val SD_STORAGE_FORMAT_RESULT = "SDStorageFormatResult"

    /**
     * An integer, unlike the string property names around it, and paired with EVENT_VIDEO as 1002
     * against 1001.
     */
    const val CARD_VIDEO = 1002

    const val EVENT_VIDEO = 1001

    //设备短暂休眠
    const val DEVICE_SLEEP_SWITCH = "DeviceSleepSwitch"

    //音量
    const val COMMUNICATE_CALL_VOLUME = "CallVolume"

    //mic开关
    const val LIVE_MIC_SWITCH = "LiveMicSwitch"

    //片头开关
    const val LOGO_SWITCH = "LogoSwitch"

    //麦克风开关
    const val MIC_SWITCH_MODEL_NAME = "MicSwitch"

    //物移动检测
    const val MOTION_DETECT_SWITCH = "MotionDetectSwitch"

    const val MOTION_DETECT_SENSITIVITY_MODEL_NAME = "MotionDetectSensitivity"

    /**
     * Movement and people detection each keep their area setting under its own name, next to their
     * switch or sensitivity.
     */
    const val MOVEMENT_DETECT_REGION = "MovementDetectAreas"

    //声音检测
    const val VOICE_DETECT_SENSITIVITY_MODEL_NAME = "VoiceDetectionSensitivity"

    //背光补偿
    const val WDR_SWITCH = "WDRSwitch"

    //wifi信号
    const val WIFI_RSSI = "WiFiRSSI"

    //剩余电量
    const val REMAIN_BATTERY = "RemainingBattery"

    const val CHARGE_STATUS = "ChargeStatus"

    const val NETWORK_SNIFF_RESULT = "NetworkSniffResult"

    //人体检测
    const val PEOPLE_DETECT_ENABLE: String = "PeopleDetectEnable"

    const val PEOPLE_DETECT_REGION: String = "PeopleDetectAreas"

    //红外灯开关状态
    const val INFRARED_SWITCH = "InfraredSwitch"

    //白光灯亮度
    const val LIGHT_BRIGHTNESS = "LightBrightNess"

    //全彩灯
    const val WARM_LIGHT_SWITCH = "WarmLightSwitch"

    //	0：标准模式、1：始终录制模式、2：长续航模式(休眠待机）3：省电模式
    const val WorkMode = "WorkMode"

    //属性设置
    const val IMAGE_ROTATE = "ImageFlipState"

    const val OtaVersion = "OtaVersion"

    // PIR状态
    const val PIR_STATUS = "PirStatus"

    // 布防状态
    const val CAMERA_BLOCK = "CameraBlock"

    //MD侦测状态
    const val MD_7600STATUS = "MD7600Status"

    //云存储状态
    const val CLOUD_STORAGE_STATUS = "CloudStorageStatus"

    const val ALARM_FREQUENCY_LEVEL_MODEL_NAME = "AlarmFrequencyLevel"

    const val ALARM_VOLUME = "AlarmVolume"

    const val LIGHT_MODE_SWITCH = "LightModeSwitch"

    /**
     * The "InSettings" names are separate identifiers from WarmLightSwitch and LightBrightNess,
     * not aliases of them.
     */
    const val WARM_LIGHT_SWITCH_IN_SETTINGS = "WarmLightSwitchInSettings"

    const val ENVIRONMENT_LIGHT_VOLUME = "EnvironmentLightVolume"

    const val ALARM_SWITCH_MODEL_NAME = "AlarmSwitch"

    // 暗光状态 白光灯亮度
    const val LIGIT_BRIGHT_NESS_MODEL_NAME = "LightBrightNess"

    const val LIGHT_BRIGHTNESS_IN_SETTINGS = "LightBrightNessInSettings"

    const val DarkRoadMode = "DarkRoadMode"

    const val ALARM_TIME_RANGE_SWITCH = "AlarmNotifyPlanSwitch"

    const val ALARM_NOTIFY_PLAN_MODEL_NAME = "AlarmNotifyPlan"

    const val SUBSTREAM_VIDEO_QUALITY_MODEL_NAME = "SubStreamVideoQuality"

    const val STREAM_VIDEO_QUALITY_MODEL_NAME = "StreamVideoQuality"

    const val SPEAKER_SWITCH_MODEL_NAME = "SpeakerSwitch"
    const val DAY_NIGHT_MODE_MODEL_NAME = "DayNightMode"
    const val IMAGE_FLIP_STATE_MODEL_NAME = "ImageFlipState"

    const val STATUS_LIGHT_SWITCH_MODEL_NAME = "StatusLightSwitch"

    const val ENCRYPT_SWITCH_MODEL_NAME = "EncryptSwitch"

    const val ENCRYPT_TYPE_LIST_MODEL_NAME = "EncryptTypeList"

    const val STORAGE_STATUS_MODEL_NAME = "StorageStatus"

    const val STORAGE_RECORD_MODE_MODEL_NAME = "StorageRecordMode"

    /**
     * The total and remaining SD capacity are two properties, so both are read to get the used
     * share.
     */
    const val STORAGE_TOTAL_CAPACITY_MODEL_NAME = "SDStorageCapacity"

    const val STORAGE_REMAIN_CAPACITY_MODEL_NAME = "SDRemainingStorage"

    const val ALARM_TIME = "AlarmTime"

    const val ALARM_RECORD_INTERVAL = "AlarmRecordInterval"

    const val ALARM_LIGHT_SWITCH = "AlarmLightSwitch"

    const val ALARM_RING_SWITCH = "AlarmRingSwitch"
}
