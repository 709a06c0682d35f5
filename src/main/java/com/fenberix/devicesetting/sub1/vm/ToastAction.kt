/*
 * Ignores the Int it receives; same (Int) -> Unit shape as toastFunction.
 */
package com.fenberix.devicesetting.sub1.vm

internal data object ToastAction : (Int) -> Unit {
    override fun invoke(it: Int) {
    }
}
