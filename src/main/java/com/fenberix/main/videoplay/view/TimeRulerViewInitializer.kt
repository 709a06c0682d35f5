/*
 * Update block for the time ruler view. Each call refreshes the time parts from the shared state,
 * and only the first call registers the callbacks.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import androidx.compose.runtime.MutableState

import com.fenberix.main.videoplay.vm.CardPlayerState
import com.fenberix.main.videoplay.vm.CardPlayerViewModel

// 更新时间尺的片段，回调只在第一次时注册。
private class TimeRulerViewInitializer(
    private val cardPlayerState: CardPlayerState,
    private val cardPlayerViewModel: CardPlayerViewModel,
    private val setOnceDelegate: MutableState<Boolean>,
) : (TimeRulerViewV1) -> Unit {
    override fun invoke(v: TimeRulerViewV1) {
        v.setTimeParts(parts = cardPlayerState.timeParts)
        // setOnceDelegate is a MutableState flag that persists across calls. Once it is true,
        // later calls skip registration, so the callbacks are registered only once.
        if (!setOnceDelegate.value) {
            setOnceDelegate.value = true
            v.setTimeCallBack(timeCallback = cardPlayerViewModel)
            // The ruler reports time to the view model, and the view model's timer then drives the
            // ruler back through TimeRulerCurrentTimeCallback.
            cardPlayerViewModel.setTimerUpdateCallback(
                function = TimeRulerCurrentTimeCallback(cardPlayerState, v)
            )
        }
    }
}
