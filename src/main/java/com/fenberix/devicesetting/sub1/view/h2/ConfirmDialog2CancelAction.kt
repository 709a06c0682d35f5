/*
 * Wraps a cancel lambda as a function object and calls it unchanged.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal class ConfirmDialog2CancelAction(
    private val onCancel: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCancel()
    }
}
