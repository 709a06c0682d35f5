/*
 * Back action for the WDR setting route, delegating to settingsNavHostOnBack with the activity.
 */
package com.fenberix.devicesetting.sub1

class WDRSettingRouteOnBack(val activity: SubDeviceSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        settingsNavHostOnBack(activity)
    }
}
