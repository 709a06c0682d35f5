/*
 * Provides a shared no-argument function whose invocation does nothing.
 */
package com.fenrofen.settings.ui.alarm

private object ConfirmDialogEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
