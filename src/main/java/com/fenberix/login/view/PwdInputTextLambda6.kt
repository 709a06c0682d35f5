/*
 * Singleton keyboard-action callback; invoke does nothing with the scope.
 */
package com.fenberix.login.view

import androidx.compose.foundation.text.KeyboardActionScope

internal object PwdInputTextLambda6 : (KeyboardActionScope) -> Unit {

    override fun invoke(scope: KeyboardActionScope) {
    }
}
