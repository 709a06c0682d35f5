/*
 * Adapts a confirm callback into a no-argument function that forwards calls.
 */
package com.fenrofen.settings.ui.alarm

private class ConfirmDialogConfirmAction(
    private val onConfirm: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onConfirm()
    }
}
