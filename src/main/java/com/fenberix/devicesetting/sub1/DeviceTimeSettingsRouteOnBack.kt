/*
 * Back action that delegates to settingsNavHostOnBack with the owning activity.
 */
package com.fenberix.devicesetting.sub1

class DeviceTimeSettingsRouteOnBack(val activity: SubDeviceSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        settingsNavHostOnBack(activity)
    }
}
