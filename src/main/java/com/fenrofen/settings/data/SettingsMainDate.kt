/*
 * Device details shown on the main settings screen. Every field except cameraInfo has a default,
 * so each caller must supply a CameraInfo.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.bean.CameraInfo

data class SettingsMainDate(
    val id: String = "",
    val name: String = "",
    val icon: String = "",
    val sn: String = "",
    val deviceType: Int = 4,

    val online: Boolean = false,
    val sleep: Boolean = true,
    val offline: Boolean = false,

    val pushEnable: Boolean = false,
    val ledEnable: Boolean = false,
    val humanTrackEnable: Boolean = false,
    val basicStorageEnable: Boolean = false,
    val canControl: Boolean = true,
    val cameraInfo: CameraInfo
)
