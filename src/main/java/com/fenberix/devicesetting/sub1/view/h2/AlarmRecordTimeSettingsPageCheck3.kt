/*
 * A single shared callback that accepts CheckLineData, ignores it and does nothing.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object AlarmRecordTimeSettingsPageCheck3 : (CheckLineData) -> Unit {
    override fun invoke(data: CheckLineData) { /* no-op */ }
}
