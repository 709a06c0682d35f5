/*
 * Contract that returns the main and device detail settings as ordered lists of GroupSettings.
 */
package com.fenberix.main.mine.settings.vm

import com.fenberix.core.ui.GroupSettings

interface ISettingsRepository {
    fun getMainSettings(): List<GroupSettings>
    fun getDeviceDetailSettings(): List<GroupSettings>
}
