/*
 * Back action for the time machine route, delegating to settingsNavHostOnBack with the activity.
 */
package com.fenberix.devicesetting.sub1

class TimeMachineRouteOnBack(val activity: SubDeviceSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        settingsNavHostOnBack(activity)
    }
}
