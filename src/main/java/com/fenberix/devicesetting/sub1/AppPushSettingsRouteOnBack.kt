/*
 * Function object that calls the activity's SettingsNavHostOnBack when invoked.
 */
package com.fenberix.devicesetting.sub1

class AppPushSettingsRouteOnBack(private val activity: SubDeviceSettingsActivity) : (() -> Unit) {
    override operator fun invoke() = activity.SettingsNavHostOnBack()
}
