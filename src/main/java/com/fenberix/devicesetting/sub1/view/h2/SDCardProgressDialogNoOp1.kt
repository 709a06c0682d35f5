/*
 * A progress-dialog callback that does nothing when it is invoked.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object SDCardProgressDialogNoOp1 : () -> Unit {
    override fun invoke() {}
}
