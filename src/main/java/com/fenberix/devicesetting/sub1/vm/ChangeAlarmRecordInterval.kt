/*
 * Scales a float setting and writes it as the AlarmRecordInterval property.
 */
package com.fenberix.devicesetting.sub1.vm

fun changeAlarmRecordInterval(
    model: SettingsViewModel,
    alarmRecordInterval: Float
) {
    // The product with 30 is truncated before the multiply by 60, so 0.5 gives 15 and then 900.
    val average = (alarmRecordInterval * 30).toInt() * 60
    model.simpleChangeProperty("AlarmRecordInterval", average, AlarmRecordIntervalCallback)
}
