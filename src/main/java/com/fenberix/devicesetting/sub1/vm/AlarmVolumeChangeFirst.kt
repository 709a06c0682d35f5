/*
 * Accepts a Boolean and ignores it, acting as a singleton no-op callback.
 */
package com.fenberix.devicesetting.sub1.vm

internal data object AlarmVolumeChangeFirst : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
