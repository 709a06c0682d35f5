/*
 * Open base implementing ISettingsRepository; both getters are open, so subclasses such as
 * FakeSettingsRepository can override them with their own groups.
 */
package com.fenberix.main.mine.settings.vm

import com.fenberix.core.ui.GroupSettings

/**
 * 默认实现，[ISettingsRepository]。
 */
open class DefaultSettingsRepository: ISettingsRepository {
    open override fun getMainSettings(): List<GroupSettings> {
        TODO("Not yet implemented")
    }
    open override fun getDeviceDetailSettings(): List<GroupSettings> {
        TODO("Not yet implemented")
    }
}
