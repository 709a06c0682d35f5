/*
 * Route strings for the device settings navigation graph, where each constant names one settings
 * page. SETTINGS_MAIN_ROUTE is the start page when the activity gets no route extra. A route extra
 * passed to the activity is used as the start page directly, so it has to be one of these strings.
 * All are const, so callers inline the values at compile time.
 */
package com.fenrofen.settings

/**
 * Contains the possible destinations in this system.
 */
object FenrofenDeviceSettingsDestinations {
    const val SETTINGS_MAIN_ROUTE = "main"
    const val SETTINGS_SHARE_ROUTE = "share"
    const val SETTINGS_SYSTEM_ROUTE = "system"
    const val SETTINGS_PLACE_ROUTE = "place"
    const val SETTINGS_IMAGE_ROUTE = "image"
    const val SETTINGS_MESSAGE_ROUTE = "message"
    const val SETTINGS_CLOUD_ROUTE = "cloud"
    const val SETTINGS_FLOW_ROUTE = "flow"
    const val SETTINGS_ENCRYPTION_ROUTE = "encryption"
    const val SETTINGS_RECORD_ROUTE = "record"
    const val SETTINGS_BATTERY_ROUTE = "battery"
    const val SETTINGS_VOICE_ROUTE = "voice"
    const val SETTINGS_ALARM_ROUTE = "alarm"
    const val SETTINGS_LED_ROUTE = "led"
    const val SETTINGS_GUIDE_ROUTE = "guide"
    const val SETTINGS_UPDATE_ROUTE = "update"

    /**
     * SETTINGS_CLOUD_STORAGE ("cloudstorage") and SETTINGS_CLOUD_ROUTE ("cloud") are different
     * strings and so name separate pages.
     */
    const val SETTINGS_TIME_ROUTE = "time"
    const val SETTINGS_SMART_ROUTE = "smart"
    const val SETTINGS_LIGHT_ROUTE = "light"
    const val SETTINGS_PUSH_ROUTE = "push"
    const val SETTINGS_MOVE_ROUTE = "move"
    const val SETTINGS_CLOUD_STORAGE = "cloudstorage"
}
