/*
 * Back action for the OTA upgrade route, calling settingsNavHostOnBack with the activity.
 */
package com.fenberix.devicesetting.sub1

class OTAUpgradeRouteOnBack(val activity: SubDeviceSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        settingsNavHostOnBack(activity)
    }
}
