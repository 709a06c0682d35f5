/*
 * Sets the shared definition-popup flag to true, so any composable reading that state is
 * recomposed.
 */
package com.fenrofen.live.landscape

import androidx.compose.runtime.MutableState

internal class LandScapeDevicePlayKt_LandScapeDevicePlay_1_11_1(
    private val showVideoDefinitionPopup: MutableState<Boolean>
) : Function0<Unit> {

    override fun invoke() {
        showVideoDefinitionPopup.value = true
    }
}
