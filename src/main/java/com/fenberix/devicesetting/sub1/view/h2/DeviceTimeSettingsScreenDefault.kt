/*
 * Default back handler for DeviceTimeSettingsScreen; invoking it does nothing.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object DeviceTimeSettingsScreenDefault : () -> Unit {
    override fun invoke() {}
}
