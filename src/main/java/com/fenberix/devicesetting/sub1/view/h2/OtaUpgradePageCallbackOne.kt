/*
 * Shared callback object with no parameters whose invoke does nothing when called.
 */
package com.fenberix.devicesetting.sub1.view.h2

object OtaUpgradePageCallbackOne : () -> Unit {
    override fun invoke() {
    }
}
