/*
 * A stateless callback that does nothing when invoked, for places needing an empty action.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object ConfirmDialogNoOp : () -> Unit {
    override fun invoke() {
    }
}
