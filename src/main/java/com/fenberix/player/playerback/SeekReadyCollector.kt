/*
 * Acts only when true arrives. It scales the fractional position by the view's duration and seeks
 * the preroll player if the target lies before the preroll's end, otherwise the normal player. It
 * then suspends while collecting the play-ready flow.
 */
package com.fenberix.player.playerback

import com.fenberix.lib.Logger

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class SeekReadyCollector(
    private val view: VideoPlayerPreRollNormalProxyView,
    private val position: Float,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if(!value){
            return
        }
        val duration = view.duration
        var currentSeekPosition = (position * duration).toLong()
        // A zero or negative result, for example position 0, is raised to 1.
        if (currentSeekPosition <= 0) {
            currentSeekPosition = 1
        }
        Logger.info(view.TAG, "seek position:${currentSeekPosition}")
        if (view.preloadFile != null && currentSeekPosition < view.preDuration) {
            //本次seek在preroll范围内,那么走preroll播放器逻辑
            view.seekPre(currentSeekPosition)
        } else {
            //本次seek不在preroll范围内或没有pre,那么走正常播放器逻辑
            view.seekNormal(currentSeekPosition)
        }
        //等待真正执行seek完成
        view.resetPlayReadyFlow()
        view.playReadyFlow.collect()
    }
}
