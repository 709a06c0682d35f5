/*
 * Function object with no arguments that sets a shared Compose boolean state to true.
 */
package com.fenrofen.bind.screen

import androidx.compose.runtime.MutableState

internal class ConfirmLightDialogOpener(
    private val showConfirmLightDialogState: MutableState<Boolean>
) : () -> Unit {
    // Shows the light confirmation dialog.
    override fun invoke() {
        // This class never resets it to false, so repeated calls leave it true.
        showConfirmLightDialogState.value = true
    }
}
