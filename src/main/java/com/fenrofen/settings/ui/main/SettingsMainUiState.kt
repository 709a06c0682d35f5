/*
 * Holds the immutable state the settings main screen draws from: device identity, connection
 * flags, switch values, upgrade data and grouped setting items, with defaults for a device that is
 * still loading.
 */
package com.fenrofen.settings.ui.main

import com.fenrofen.sdk.bean.DeviceUpgradeInfo
import com.fenrofen.settings.data.SettingItemData

data class SettingsMainUiState(
    val isLoading: Boolean = true,
    val id: String = "",
    val name: String = "",
    val icon: String = "",
    val sn: String = "",
    val deviceType: Int = 4,
    val online: Boolean = false,
    val offline: Boolean = false,
    val sleep: Boolean = false,
    val pushEnable: Boolean = false,
    val ledEnable: Boolean = false,
    val humanTrackEnable: Boolean = false,
    val basicStorageEnable: Boolean = false,
    val showPushDialog: Boolean = false,
    val canControl: Boolean = true,
    val upgradeInfo: DeviceUpgradeInfo? = null,
    val currentVersion: String = "",
    val items: List<List<SettingItemData>> = emptyList()
) {
    fun hasNewVersion(): Boolean {
        // A null upgradeInfo or an upgradeStatus of 0 gives false, and any other status shows the
        // dot on the system row.
        return upgradeInfo != null && upgradeInfo.upgradeStatus != 0
    }
}
