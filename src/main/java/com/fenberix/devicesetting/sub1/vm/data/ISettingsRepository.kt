/*
 * Contract for sources of grouped main and device-detail settings.
 */
package com.fenberix.devicesetting.sub1.vm.data

import com.fenberix.core.ui.GroupSettings

interface ISettingsRepository {
    fun getMainSettings(): List<GroupSettings>
    fun getDeviceDetailSettings(): List<GroupSettings>
}
