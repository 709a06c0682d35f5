/*
 * Handles a state change of the normal player. It records the state and emits whether the player
 * is buffering. On the first READY it stores the duration, sets the first-ready flag, and then
 * either pauses when a preload file exists or requests audio focus. It then notifies the view, and
 * on FINISH it clears first-ready by emitting false.
 */
package com.fenberix.player.playerback

import com.fenberix.lib.Logger
import com.fenberix.player.core.PlayerState

class NormalStateChanged(
    private val view: VideoPlayerPreRollNormalProxyView,
    private val state: PlayerState
) : suspend () -> Unit {
    override suspend fun invoke() {
        Logger.info("${view.TAG}_normalState","normalState state:${state}")
        // FINISH is stored only after a first READY, so a finish that comes before readiness
        // leaves the previous state in place.
        if (state == PlayerState.FINISH) {
            if (view.normalLoadFirstReadyFlow.value) {
                view.currentNormalPlayerState = state
            }
        } else {
            //除finish之外的情况，都是需要的
            view.currentNormalPlayerState = state
        }
        //缓冲状态
        view.normalBufferingFlow.emit(state == PlayerState.BUFFERING)
        if (state == PlayerState.READY) {
            Logger.info(view.TAG,"normalloadFirstReadyFlow:${view.normalLoadFirstReadyFlow.value}")
            // This block runs once per load, because the flag stays true until FINISH emits false
            // below.
            if (!view.normalLoadFirstReadyFlow.value) {
                view.normalDuration = view.realPlayerView.getDuration()
                Logger.info(view.TAG,"normalDuration:${view.normalDuration}")
                view.normalLoadFirstReadyFlow.value = true
                view.normalLoadFirstReadyFlow.emit(true)
                val currentSeekPosition = (view.userSeekPosition * view.duration).toLong()
                Logger.info(view.TAG,"currentSeekPosition:${currentSeekPosition}")
                if (view.preloadFile != null) {
                    view.realPlayerView.pause()
                    view.currentNormalPlayerState = PlayerState.PAUSE
                } else {
                    view.realPlayerView.audioFocus()
                }
            }
        }
        view.onStateChange()
        if (state == PlayerState.FINISH) {
            Logger.info(view.TAG,"normalPlayerState.finish->emit-false")
            view.normalLoadFirstReadyFlow.emit(false)
        }
    }
}
