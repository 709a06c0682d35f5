/*
 * Update block for a time ruler view: each call reloads the time parts from the card player state
 * and makes the card player view model the ruler's time callback.
 */
package com.fenberix.main.mearui.videoplayer.view

import com.fenberix.main.mearui.videoplayer.vm.CardPlayerState
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel

/**
 * 更新刻度尺的时间片段与回调，并注册时间更新回调。
 */
internal class TimeRulerBinder(
    private val cardPlayerState: CardPlayerState,
    private val cardPlayerViewModel: CardPlayerViewModel
) : (TimeRulerViewV1) -> Unit {

    override fun invoke(v: TimeRulerViewV1) {
        v.setTimeParts(cardPlayerState.timeParts)
        v.setTimeCallBack(cardPlayerViewModel)
        // Each call builds a new CurrentTimeUpdater bound to the view passed in, so timer updates
        // from the view model move that ruler.
        cardPlayerViewModel.setTimerUpdateCallback(CurrentTimeUpdater(v))
    }
}
