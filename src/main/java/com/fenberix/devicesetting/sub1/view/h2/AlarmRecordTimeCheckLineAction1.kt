/*
 * A single shared no-argument callback whose invocation does nothing at all.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object AlarmRecordTimeCheckLineAction1 : () -> Unit {
    override fun invoke() { /* no-op */ }
}
