package com.fenrofen.settings.ui.alarm

/**
 * Provides a shared no-argument function whose invocation has no effect.
 */
private object RegionEditPageNoOp3 : () -> Unit {
    override fun invoke() = Unit
}
