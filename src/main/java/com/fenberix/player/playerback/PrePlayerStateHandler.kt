/*
 * Processes one state change from the preload player and writes the results back into the owning
 * VideoPlayerPreRollNormalProxyView's flows and fields. A FINISH that comes after at least one
 * READY marks the preload as ended. If playback is wanted and a normal file exists, that FINISH
 * also hands visibility, audio focus and playback to the real player. The first READY records the
 * preload duration and raises preloadFirstReadyFlow.
 */
package com.fenberix.player.playerback

import android.view.View
import com.fenberix.lib.Logger
import com.fenberix.player.core.PlayerState

// Reacts to a state change of the preload player: updates buffering/ready flows and
// hands playback over to the real player once the preload clip has finished.
class PrePlayerStateHandler(
    private val view: VideoPlayerPreRollNormalProxyView,
    private val state: PlayerState
) {
    /**
     * This must run in a coroutine because it emits into flows. The steps run in order, so any
     * hand-over to the real player happens before the new pre state is stored and onStateChange
     * runs.
     */
    suspend fun handle() {
        Logger.info(view.TAG, "preState:$state")
        view.preloadBufferingFlow.emit(state == PlayerState.BUFFERING)
        view.prePlayerBackView.audioFocus()
        if (state == PlayerState.FINISH) {
            // FINISH only counts once the preload player has been ready at least once
            if (view.preloadFirstReadyFlow.value) {
                view.preloadPlayEnd = true
                if (view.playStateFlow.value) {
                    // 播放两个视频源，切换播放状态不能让用户停留再预览视频片段上面
                    if (view.normalFile != null) {
                        view.prePlayerBackView.visibility = View.GONE
                        view.realPlayerView.visibility = View.VISIBLE
                        view.currentNormalPlayerState = PlayerState.PLAYING
                        // 开始真实的播放流程
                        view.realPlayerView.resume()
                        view.realPlayerView.audioFocus()
                        view.emitAction {
                            view.onStateChange()
                        }
                    }
                }
            }
        }
        // A FINISH that arrives before any READY is not stored. currentPrePlayerState keeps its
        // previous value, and onStateChange below still runs.
        if (state == PlayerState.FINISH) {
            if (view.preloadFirstReadyFlow.value) {
                view.currentPrePlayerState = state
            }
        } else {
            view.currentPrePlayerState = state
        }
        view.onStateChange()
        if (state == PlayerState.READY) {
            Logger.info(view.TAG, "preloadFirstReadyFlow:${view.preloadFirstReadyFlow.value}")
            if (!view.preloadFirstReadyFlow.value) {
                // The duration is read only on the first READY, before the flag is set, so later
                // READY states keep the first value.
                view.preDuration = view.prePlayerBackView.getDuration()
                Logger.info(view.TAG, "preDuration:${view.preDuration}")
                view.preloadFirstReadyFlow.value = true
                view.preloadFirstReadyFlow.emit(true)
            }
        }
    }
}
