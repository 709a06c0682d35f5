package com.fenrofen.settings.ui.alarm

/**
 * Each entry names one sub-settings screen. Ordinals follow declaration order, so inserting an
 * entry shifts the ordinal of every later one.
 */
enum class FenrofenSubSettingsNav {
    /**
     * 标注编辑
     */
    ONE_LINE_EDIT,

    /**
     * 自转设置
     */
    ROTATE_EDIT,

    /**
     * 更新版本
     */
    OTA_UPGRAD,

    /**
     * 宽动态设置
     */
    WDR_EDIT,
    /**
     * 夜间灯光设置
     */
    NIGHT_LIGHT_EDIT,

    /**
     * 光线环境
     */
    LIGHT_ENVIRONMENT,

    /**
     * 检测区设置
     */
    DETECT_REGION_EDIT,

    DETECT_HUMAN,

    DETECT_AI_FENCE,

    DETECT_MOVE,

    /**
     * 镜头被遮挡提醒
     */
    CAMERA_LENS_COVERED,

    /**
     * 被遮挡异常检测灵敏度设置
     */
    ALARM_ACCURACY_EDIT,

    /**
     * 警灯工作时段
     */
    SELECT_TIME_RANGE,

    /**
     * 警灯报警时长
     */
    ALARM_TIME_LENGTH_SET,

    /**
     * 相同报警间隔
     */
    ALARM_INTERVAL,

    /**
     * 警笛音量
     */
    ALARM_VOLUME_SET,

    /**
     * 通话提示音量
     */
    COMMUNICATE_VOLUME_SET,

    /**
     * sd卡设置
     */
    SDCARD_MANAGE,

    /**
     * 声光联动家
     */
    LIGHTNING_HOME_ROAD,

    /**
     * App Push Notifications
     */
    APP_PUSH_SETTINGS,

    /**
     * App Push Notifications - select time range
     */
    APP_PUSH_SETTINGS_TIME_RANGE,

    /**
     * Time machine switch setting screen
     */
    TIME_MACHINE_SWITCH,

    /**
     * Device time settings
     */
    DEVICE_TIME_SETTINGS_SCREEN
}
