/*
 * Copies each Boolean it receives into the move-controller state, so that state holds the most
 * recent value reported.
 */
package com.fenrofen.live.landscape

import androidx.compose.runtime.MutableState

internal class LandScapeDevicePlayKt_LandScapeDevicePlay_1_13_1(
    private val showMoveController: MutableState<Boolean>
) : Function1<Boolean, Unit> {

    override fun invoke(it: Boolean) {
        showMoveController.value = it
    }
}
