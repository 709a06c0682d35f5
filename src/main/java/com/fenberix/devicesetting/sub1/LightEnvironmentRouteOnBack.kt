/*
 * Back action for the environment night light page, calling settingsNavHostOnBack with the
 * activity.
 */
package com.fenberix.devicesetting.sub1

class LightEnvironmentRouteOnBack(val activity: SubDeviceSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        settingsNavHostOnBack(activity)
    }
}
