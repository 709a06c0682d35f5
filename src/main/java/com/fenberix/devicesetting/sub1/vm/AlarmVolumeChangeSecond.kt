/*
 * Ignores the Boolean passed to invoke; a separate singleton no-op callback.
 */
package com.fenberix.devicesetting.sub1.vm

internal data object AlarmVolumeChangeSecond : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
