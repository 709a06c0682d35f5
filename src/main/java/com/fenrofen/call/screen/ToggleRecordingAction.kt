/*
 * Callback that flips the recording flag by passing the opposite of the current state to
 * setRecording.
 */
package com.fenrofen.call.screen

import com.fenrofen.live.FenrofenLivePlayerViewModel

internal class ToggleRecordingAction(
    private val setRecording: (Boolean) -> Unit,
    private val state: FenrofenLivePlayerViewModel.UIPlayerState
) : () -> Unit {
    override fun invoke() {
        // isRecording is read at call time, so false leads to setRecording(true).
        setRecording.invoke(!state.isRecording)
    }
}
