/*
 * Takes the result flag of an alarm record interval write and ignores it.
 */
package com.fenberix.devicesetting.sub1.vm

object AlarmRecordIntervalCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
