/*
 * Wraps a confirm lambda as a function object and calls it unchanged.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal class ConfirmDialog2ConfirmAction(
    private val onConfirm: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onConfirm()
    }
}
