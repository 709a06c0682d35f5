/*
 * Opens the close-camera dialog only when the sleeping-switch state is SwitchDeviceSleeping.NONE.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.fenberix.player.biz.live.SwitchDeviceSleeping

private class LandScapeCloseCameraIfNotSleeping(
    private val switchDeviceSleepingDelegate: State<SwitchDeviceSleeping>,
    private val showCloseCameraDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // In any other state the call changes nothing, so the dialog stays hidden.
        if (switchDeviceSleepingDelegate.value == SwitchDeviceSleeping.NONE) {
            showCloseCameraDialogDelegate.value = true
        }
    }
}
