/*
 * A single shared callback that accepts a Float, discards it and returns.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object AlarmRecordTimeSettingsPageFloat4 : (Float) -> Unit {
    override fun invoke(value: Float) { /* no-op */ }
}
