/*
 * Holds one device's status and upgrade state in an immutable data class with a default on every
 * field; small helpers derive upgrade, reboot and location status from it.
 */
package com.fenrofen.settings.data

import com.alibaba.fastjson.JSONObject
import com.fenrofen.sdk.bean.DeviceUpgradeInfo

data class SystemBean(
    val deviceId: String = "",
    val model: String = "",
    val name: String = "",
    val electricity: String = "",
    val wifiName: String = "",
    val wifiStrength: String = "",
    val snNumber: String = "",
    val mac: String = "",
    val ip: String = "",
    val mcu: String = "",
    val firmwareVersion: String = "",
    val upgradeInfo: DeviceUpgradeInfo? = null,
    val deviceJson: JSONObject = JSONObject(),
    val checkLoading: Boolean = true,
    val supportBattery: Boolean = false,
    val supportWifi: Boolean = false,
    val canControl: Boolean = true,
    val otaProgress: Float = 0f,
    val otaInUpgrade: Int = 0,  // 0 未升级， 1升级中，2： 重启中
    val checkError: Boolean = false,
    val showLoading: Boolean = false,
) {
    /**
     * A null upgradeInfo means no new version; any upgradeStatus other than 0 means one.
     */
    fun hasNewVersion() = upgradeInfo != null && upgradeInfo.upgradeStatus != 0

    fun log() = toString()

    fun isRebooting() = otaInUpgrade == 2

    /**
     * Status 2 counts as upgrading too, so a rebooting device makes both this and isRebooting
     * true.
     */
    fun isDeviceUpgrading() = otaInUpgrade == 1 || otaInUpgrade == 2

    /**
     * A missing groupName yields an empty string instead of null.
     */
    fun location() = deviceJson.getString("groupName") ?: ""
}
