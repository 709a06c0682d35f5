/*
 * Tracks one press and release: the press turns touch mode on while live playback runs without
 * buffering, and the release turns it off while playing without buffering. The State values are
 * read at each event.
 */
package com.fenberix.player.core

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

import com.fenberix.core.extension.awaitFirstUpOnPass
import com.fenberix.player.biz.live.LivePlayerViewModel

internal suspend fun AwaitPointerEventScope.handlePortraitTouch(
    viewModel: LivePlayerViewModel,
    isPlayingLive: State<Boolean>,
    isBufferingNow: State<Boolean>,
    isPlaying: State<Boolean>,
) {
    // With requireUnconsumed false, a press counts even after another handler consumed it.
    awaitFirstDown(requireUnconsumed = false).run {
        if (isPlayingLive.value && !isBufferingNow.value) {
            viewModel.touchMode(true)
        }
    }
    // The Initial pass sees the release before child handlers can consume it.
    awaitFirstUpOnPass(PointerEventPass.Initial).run {
        if (isPlaying.value && !isBufferingNow.value) {
            viewModel.touchMode(false)
        }
    }
}
