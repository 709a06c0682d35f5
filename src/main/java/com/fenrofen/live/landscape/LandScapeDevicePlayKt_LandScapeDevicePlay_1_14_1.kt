/*
 * Clears the definition-popup flag, undoing what LandScapeDevicePlayKt_LandScapeDevicePlay_1_11_1
 * sets.
 */
package com.fenrofen.live.landscape

import androidx.compose.runtime.MutableState

internal class LandScapeDevicePlayKt_LandScapeDevicePlay_1_14_1(
    private val showVideoDefinitionPopup: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        showVideoDefinitionPopup.value = false
    }
}
