/*
 * Adapts a cancel callback into a no-argument function that forwards calls.
 */
package com.fenrofen.settings.ui.alarm

private class ConfirmDialogCancelAction(
    private val onCancel: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCancel()
    }
}
