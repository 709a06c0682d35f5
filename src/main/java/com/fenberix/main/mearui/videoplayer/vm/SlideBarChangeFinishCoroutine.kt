/*
 * Handles the end of a drag on the time slider. It turns the slider fraction into a second of the
 * day, records that time and passes it to the outside holder. It then tries a series of early
 * exits: no network, future time, wrong player state, and a day with no recordings. Each exit does
 * its own handling and ends the call. Only when every check passes does it call onTimeSelected to
 * play from that second.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.lib.Logger
import java.time.LocalDate

internal class SlideBarChangeFinishCoroutine(
    val model: CardPlayerViewModel, val input: Float
) {
    suspend fun run() {
        with(model) {

            canUpdateSlideBar = true

            Logger.info("$logTag onSlideBarChangeFinish: begin")

            // 首先停掉时间尺Job
            stopTimeRulerJob()

            Logger.info("$logTag onSlideBarChangeFinish: after join loop")

            // input is a fraction of the day. For example, 0.5 with a oneDaySeconds of 86400 gives
            // 43200, which is noon once added to the day's start.
            val seconds: Long = (input * oneDaySeconds).toLong()
            val sHHMMSS = getTimeStrFromSeconds(viewModelState.value.beginTimeOfThisDayInSeconds + seconds)
            Logger.info("$logTag onSlideBarChangeFinish:WHCMT: $input, currentPlayTimeStrHHMMSS=$sHHMMSS, init=${viewModelState.value.init}")
            val secondsInt = seconds.toInt()
            // Capping at 86399 maps an input of 1.0 to the day's last second. The uncapped
            // secondsInt still feeds the checks below.
            val i = secondsInt.coerceAtMost(86399)

            // 用户选择的时间：onTimeSelected()
            updateTimeConcernData("onTimeSelected", i)
            //同步选择的时间给外部持有方
            syncCurrentTimeToOutSide(i, "onSlideBarChangeFinish")

            if (networkConnected().not()) {
                Logger.info("$logTag onSlideBarChangeFinish: return networkConnected")
                showCoverOffline()
                return
            }

            if (isFutureTimeHandle(secondsInt)) {
                Logger.info("$logTag onSlideBarChangeFinish: combFutureTimeAndEOSHandle")
                return
            }

            if (reloadWrapperWhenStateWrong(secondsInt)) {
                Logger.info("$logTag onSlideBarChangeFinish: reloadWrapperWhenStateWrong")
                return
            }

            showOrDismissLoadingAndClearError("onSlideBarChangeFinish", true)

            val today = LocalDate.now()

            val month = DateUtil.getMonthStr(today)
            val dotMonthKey = getDotMonthKey(month, iotId)
            updateDotUnder(dotMonthKey, month)

            val hasNotLoadedPage = hasDotUnderLine(viewModelState.value.date)
            if (hasNotLoadedPage.not()) {
                showNoContent()
                showOrDismissLoadingAndClearError("onSlideBarChangeFinish-data-back", false)
                return
            }
            val futureTime = isFutureTime(seconds)
            showOrDismissLoadingAndClearError("onSlideBarChangeFinish-data-back2", false)
            Logger.info("$logTag onSlideBarChangeFinish: hasNotLoadedPage=false, futureTime=${futureTime}")
            onTimeSelected(i)
        }
    }
}
