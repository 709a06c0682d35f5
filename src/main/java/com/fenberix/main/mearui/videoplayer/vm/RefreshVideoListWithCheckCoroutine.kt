/*
 * Reloads the chosen day's recorded-video timeline and then hands off to playback. It cancels and
 * waits for any earlier play job, stores the new input times, and stops early when the network is
 * down or the device status check reports a problem. Otherwise it waits for controller setup,
 * computes the expected seek offset and asks the device controller for that date's video times.
 * RefreshVideoListWithCheckListener receives the reply and starts playback.
 */
package com.fenberix.main.mearui.videoplayer.vm

import com.fenberix.lib.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update

internal class RefreshVideoListWithCheckCoroutine(
    private val lastPlayJobParent: Job?,
    private val model: CardPlayerViewModel,
    private val eventTimeMilliseconds: Long,
    private val dayTimeStartSeconds: Long,
    private val fromReload: Boolean
) {
    suspend fun run() {
        with(model) {
            lastPlayJobParent?.let {
                it.cancel()
                // Joining after cancel waits until the old job has really finished, so its
                // playback cannot overlap the one started later.
                it.join()
                Logger.error("${model.logTag} refreshVideoListWithCheck: lastPlayJobParent is NOT Null, stop it")
            }
            updateInputParams(eventTimeMilliseconds, dayTimeStartSeconds)
            //重新拉取拉取列表-网络断开时显示无网络状态
            if (noNetworkWithToast()) {
                showCoverOffline()
                return
            }
            showOrDismissLoadingAndClearError("refreshVideoList", show = true)
            //设备各种状态
            if (checkDeviceStatus("refreshVideoListWithCheck")) {
                Logger.error("$logTag refreshVideoListWithCheck: device not normal")
                return
            }

            //从内存中获取date
            val currentDate = viewModelState.value.date
            val year = currentDate.year
            val month = currentDate.monthValue
            val day = currentDate.dayOfMonth

            // Waits for controller setup first; if mDeviceController is still null, the safe call
            // skips the request and no listener ever runs.
            initControllerJob?.join()
            Logger.info("$logTag refreshVideoListWithCheck: $mDeviceController")
            //获取所选日期的时间轴
            expectedPlaySeconds = getExpectedSeekStartTimeSecondsOffsetFromHeadOfDay(fromReload, eventTimeMilliseconds, dayTimeStartSeconds)
            mDeviceController?.getPlaybackVideoTimesInDay(
                year, month, day,
                -1, RefreshVideoListWithCheckListener(model, currentDate)
            )
            // init is set as soon as the request is sent, before the reply arrives.
            viewModelState.update {
                it.copy(init = true)
            }
        }
    }
}
