package com.fenrofen.settings.ui.alarm

/**
 * Provides a shared boolean callback that ignores its argument and does nothing.
 */
private object RegionEditPageBooleanNoOp : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = Unit
}
