/*
 * Keyboard action handler that does nothing, for slots that require a callback.
 */
package com.fenrofen.settings.ui.message

import androidx.compose.foundation.text.KeyboardActionScope

internal object SettingsMessageRouteKeyboardAction : (KeyboardActionScope) -> Unit {

    override fun invoke(action: KeyboardActionScope) = Unit
}
