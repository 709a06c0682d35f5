/*
 * Shared callback object with no parameters whose invoke does nothing when called.
 */
package com.fenberix.devicesetting.sub1.view.h2

object PreviewBottomSheetDismissHandler : () -> Unit {
    override fun invoke() {
    }
}
