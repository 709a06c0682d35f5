/*
 * Back action for the normal night light page, delegating to settingsNavHostOnBack with the
 * activity.
 */
package com.fenberix.devicesetting.sub1

class NightLightEditRouteOnBack(val activity: SubDeviceSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        settingsNavHostOnBack(activity)
    }
}
