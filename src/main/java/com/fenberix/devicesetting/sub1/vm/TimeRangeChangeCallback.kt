/*
 * Calls onBack only when the flag is true, and does nothing on false.
 */
package com.fenberix.devicesetting.sub1.vm

class TimeRangeChangeCallback(private val onBack: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1) {
            onBack()
        }
    }
}
