/*
 * Open base implementation of the settings repository interface; subclasses override its two
 * getters to supply grouped settings.
 */
package com.fenberix.devicesetting.sub1.vm.data

import com.fenberix.core.ui.GroupSettings

open class DefaultSettingsRepository : ISettingsRepository {

    override fun getMainSettings(): List<GroupSettings> {
        TODO("Not yet implemented")
    }

    override fun getDeviceDetailSettings(): List<GroupSettings> {
        TODO("Not yet implemented")
    }

}
