/*
 * Collects a flow of (state, position ms, duration ms) values. On FINISH, or once scope is no
 * longer active, it sets the shared shouldStop flag and makes no update. Otherwise it writes the
 * position text and progress fraction into the view model's state, unless canUpdateProgressBar is
 * false.
 */
package com.fenberix.main.mearui.videoplayer.vm

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/**
 * 云录像进度的收集：把 (状态, 位置ms, 时长ms) 写进底栏；播放结束或协程取消时置 shouldStop。
 */
internal class UpdateProgressCollector(
    private val vm: CloudPlayerViewModel,
    private val shouldStop: Ref.BooleanRef,
    private val scope: CoroutineScope,
) : FlowCollector<Triple<PlayerState, Long, Long>> {
    override suspend fun emit(value: Triple<PlayerState, Long, Long>) {
        val (state, position, duration) = value
        // Returns before any update, so the value that reports FINISH does not move the bar.
        if (state == PlayerState.FINISH || !scope.isActive) {
            shouldStop.element = true
            return
        }
        // The duration check guards the division and ignores positions before it is known.
        if (vm.canUpdateProgressBar && duration > 0) {
            vm.viewModelState.update {
                // A position of 30000 ms out of a 120000 ms duration gives a progress of 0.25.
                it.copy(currentTime = transMSToStringMMSS(position), currentProgress = position.toFloat() / duration)
            }
        }
    }
}
