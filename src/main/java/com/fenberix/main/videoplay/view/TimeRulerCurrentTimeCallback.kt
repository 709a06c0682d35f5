/*
 * Receives the current playback time in seconds, logs it together with the count of time parts,
 * and then moves the time ruler to that time.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.lib.Logger
import com.fenberix.main.videoplay.vm.CardPlayerState

// 把当前播放时间同步到时间尺。
internal class TimeRulerCurrentTimeCallback(
    private val cardPlayerState: CardPlayerState,
    private val timeRuler: TimeRulerViewV1,
) : (Int) -> Unit {
    override fun invoke(seconds: Int) {
        // The log reads timeParts from the shared state at call time, not at construction, and
        // runs before the ruler is updated.
        Logger.warn(
            "$logTag@WHCMT" + " CardPlayerPageContent FromLand " +
                ":WHCMT: resetTimeRulerView videoSize= ${cardPlayerState.timeParts.size}, " +
                "currentTime=${DateUtil.secondToFormatStringHHMM(seconds.toLong(), true)}"
        )
        timeRuler.setCurrentTime(seconds = seconds)
    }
}
