/*
 * Parameterless callback that does nothing, shared as a single instance.
 */
package com.fenrofen.settings.ui.message

internal object SettingsMessageRouteNoOp : () -> Unit {

    override fun invoke() = Unit
}
