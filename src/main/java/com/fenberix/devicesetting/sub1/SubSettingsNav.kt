/*
 * Lists the sub-settings destinations. Each entry's name string is the route key that
 * SettingsNavGraph registers, so renaming an entry changes the string that navigation must use.
 */
package com.fenberix.devicesetting.sub1

enum class SubSettingsNav {
    ONE_LINE_EDIT,
    ROTATE_EDIT,
    OTA_UPGRAD,
    WDR_EDIT,
    NIGHT_LIGHT_EDIT,
    LIGHT_ENVIRONMENT,
    DETECT_REGION_EDIT,
    DETECT_HUMAN,
    DETECT_AI_FENCE,
    DETECT_MOVE,
    CAMERA_LENS_COVERED,
    ALARM_ACCURACY_EDIT,
    SELECT_TIME_RANGE,
    ALARM_TIME_LENGTH_SET,
    ALARM_INTERVAL,
    ALARM_VOLUME_SET,
    COMMUNICATE_VOLUME_SET,
    SDCARD_MANAGE,
    LIGHTNING_HOME_ROAD,
    APP_PUSH_SETTINGS,
    APP_PUSH_SETTINGS_TIME_RANGE,
    TIME_MACHINE_SWITCH,
    DEVICE_TIME_SETTINGS_SCREEN
}
