package com.fenberix.main.mearui.videoplayer.vm

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IDeviceDataService
import com.acme.service.StorageStatus
import com.acme.service.fenrofen.data.ACMEVideoTimeRecord
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrofen.service.FenrofenDeviceService
import com.fenrofen.settings.data.ISettingsRecordRepository
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.WIFIUtil
import com.fenberix.core.util.dateToLocalDate
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CardPlayerViewModel(
    private val sdcardRepo: ISettingsRecordRepository
) : ViewModel(), LifecycleEventObserver,
    TimeRulerViewV1.TimeCallBack, ActivityBackPressedHandler {

    val logTag = "CardPlayerViewModel"
    private val timeLog = false

    private var iotId = ""
    private var mAcmeVideoTimeRecords = arrayListOf<ACMEVideoTimeRecord>()

    @Volatile
    var eventTimeMilliSecondsSince1970 = -1L

    private var outSideUpdate: ((seconds: Int) -> Unit)? = null

    @Volatile
    private var playJobParent: Job? = null

    private val viewModelState = MutableStateFlow(
        CardPlayerState()
    )

    /**
     * Returns true when this check has already put up an error or empty state and the caller
     * should stop. An unreadable first status returns false and lets loading go on.
     */
    private suspend fun checkDeviceStatus(location: String): Boolean {
        Logger.info("$logTag checkDeviceStatus: 1 $location")
        val deviceInfo = FenrofenDeviceService.getFenrofenCameraInfoPure(iotId)
        Logger.info("$logTag checkDeviceStatus: $deviceInfo")
        val firstStatus = sdcardRepo.getSDCardStatus().getOrNull()
        Logger.info("$logTag checkDeviceStatus: $firstStatus")
        if (firstStatus == null) return false
        var sdcardStatus: Int? = firstStatus
        val currentTime = System.currentTimeMillis()
        // wait up to 15 seconds while the card reports status 5
        while (sdcardStatus == 5 && System.currentTimeMillis() - currentTime < 3 * 5 * 1000L) {
            Logger.info("$logTag checkDeviceStatus: in while loop")
            delay(1000)
            sdcardStatus = sdcardRepo.getSDCardStatus().getOrNull()
            Logger.info("$logTag checkDeviceStatus: $sdcardStatus")
        }

        if (sdcardStatus == 5) {
            Logger.info("$logTag checkDeviceStatus: sdcard status error")
            showPlayerErrorUniversal(SDCardError)
            showLoading("checkDeviceStatus", false)
            return true
        }
        // Status is stored before branching so the UI sees the card state even when no list is
        // loaded.
        val retStatus = transToStorageStatus(sdcardStatus)
        Logger.info(
            "$logTag checkDeviceStatus: sdcardStatus=$retStatus, first-sdcardStatus=$firstStatus, pendingSdStatus=$sdcardStatus"
        )
        viewModelState.update { it.copy(sdcardStatus = retStatus) }
        if (retStatus != StorageStatus.NORMAL) {
            showOrDismissLoadingAndClearError("refreshVideoList", false)
            // UNKNOWN resets the timeline to second 0 and shows an error. Other non-normal states
            // show the empty view instead.
            if (retStatus == StorageStatus.UNKNOWN) {
                updateTimeConcernData("checkDeviceStatus", 0)
                syncCurrentTimeToOutSide(0, "refreshVideoListWithCheck")
                showPlayerErrorUniversal(SDCardError)
            } else {
                showNoContent()
            }
            return true
        }
        return false
    }

    /**
     * Null and any unlisted code map to UNKNOWN. Codes 4 and 6 both mean the card needs
     * formatting.
     */
    private fun transToStorageStatus(storageStatus: Int?): StorageStatus {
        return when {
            storageStatus == 0 -> StorageStatus.UN_PLUG
            storageStatus == 3 -> StorageStatus.IN_FORMAT
            storageStatus == 6 || storageStatus == 4 -> StorageStatus.UN_FORMAT
            storageStatus == 1 -> StorageStatus.NORMAL
            else -> StorageStatus.UNKNOWN
        }
    }

    private fun refreshVideoListWithCheck(
        fromReload: Boolean = false,
        dayTimeStartSeconds: Long,
        eventTimeMilliseconds: Long
    ) {
        val oldJob = playJobParent
        // The new job cancels and joins the previous one before loading, so two refreshes never
        // run their bodies at once. The field already points at the new job while the old one
        // winds down.
        playJobParent = viewModelScope.launch(Dispatchers.IO) {
            oldJob?.cancelAndJoin()
            refreshVideoListWithCheckBlock(
                oldJob,
                logTag,
                eventTimeMilliseconds,
                dayTimeStartSeconds,
                fromReload
            ).invoke(this)
        }
    }


    private fun showPlayerErrorUniversal(timeListError: TFCardPlayerError) {
        // The no-network toast appears even when a later check returns early.
        if (!WIFIUtil.isNetworkConnected(GlobalProperties.application())) {
            safeShowToast(R.string.sm_tf_check_network, true)
        }
        // Offline wins over every other error and ignores the error already on screen.
        if (isDeviceOffline()) {
            Logger.error("$logTag showPlayerErrorUniversal: showCoverOffline")
            showCoverOffline()
            return
        }
        Logger.info("$logTag showPlayerErrorUniversal: currentError=$timeListError, lastError=${viewModelState.value.cardPlayerErrorType}")
        // The first error shown stays until the error type is reset to NONE. Later errors are
        // dropped.
        if (viewModelState.value.cardPlayerErrorType != CardPlayerErrorType.NONE) return
        when (timeListError) {
            TimeListError -> {
                showPlayError()
            }
            DeviceOffLine -> {
                showCoverOffline()
            }
            PlayOrSeekError -> {
                showPlayError()
            }
            SDCardError -> {
                showPlayError()
            }
            DeviceConnectError -> {
                showPlayError()
            }
        }
    }

    /**
     * 返回相对于当前一天0点，应该移动到哪个位置的偏移，单位：秒
     */
    fun getExpectedSeekStartTimeSecondsOffsetFromHeadOfDay(
        fromReload: Boolean = false,
        eventTime: Long,
        dayTimeStartSeconds: Long
    ): Long {
        var ret = 0L
        // With dayTimeStartSeconds = D and eventTime = (D + 3600) * 1000, a reload returns 3600.
        // Otherwise it returns 3595, starting 5 s early and clamped at 0.
        if (eventTime > 0) {
            val eventSecondsFromHeadOfDay =
                eventTime / 1000 - dayTimeStartSeconds
            ret = if (fromReload) {
                eventSecondsFromHeadOfDay
            } else {
                val expectedValue = eventSecondsFromHeadOfDay - 5
                if (expectedValue > 0) {
                    expectedValue
                } else {
                    0
                }
            }
            Logger.info(
                logTag + " getSeekStartTime:" +
                        "fromReload=$fromReload, " +
                        "use event happened time=${DateUtil.secondToFormatString(eventSecondsFromHeadOfDay)}, " +
                        "returnValue=\$${DateUtil.secondToFormatString(ret)}"
            )
        } else if (DateUtil.getTodayStartTime() / 1000 == dayTimeStartSeconds) {
            // For today with no event, playback starts 15 minutes before the current time.
            ret = Date().time / 1000 - dayTimeStartSeconds - 15 * 60
            Logger.error("$logTag getSeekStartTime: use 15minutes ago ${DateUtil.secondToFormatString(ret)}")
        } else {
            Logger.error("$logTag getSeekStartTime: day HEAD ${DateUtil.secondToFormatString(0)}")
        }
        return ret
    }

    private fun getPlayTimeItem(): ACMEVideoTimeRecord? {
        // Record bounds are seconds from the start of the day. With a day start of D and startTime
        // 100, the match begins at (D + 100) * 1000 ms; both ends are inclusive. A negative event
        // time falls back to the first record.
        return if (eventTimeMilliSecondsSince1970 >= 0) {
            viewModelState.value.timeParts.firstOrNull {
                val startMillis = (it.startTime + dayTimeStartSecondsProperty) * 1000
                val endMillis = (it.endTime + dayTimeStartSecondsProperty) * 1000
                val eventTime = eventTimeMilliSecondsSince1970
                val matched = startMillis <= eventTime && eventTime <= endMillis
                Logger.info("$logTag getPlayTimeItem: ${DateUtil.getDefaultFormatTime(eventTime)} in ${DateUtil.getDefaultFormatTime(startMillis)}..${DateUtil.getDefaultFormatTime(endMillis)}}")
                matched
            }?.source
        } else {
            mAcmeVideoTimeRecords.firstOrNull()
        }
    }

    fun syncCurrentTimeToOutSide(seconds: Int, location: String = "") {
        if (timeLog) {
            Logger.info(
                "$logTag syncCurrentTimeToOutSide:WHCMT:$location, currentTime=" + DateUtil.secondToFormatStringHHMM(
                    seconds,
                    true
                )
            )
        }
        outSideUpdate?.invoke(seconds)
    }

    fun refreshVideoList(
        fromReload: Boolean = false,
        dayTimeStartSeconds: Long,
        eventTimeMilliseconds: Long
    ) {
        Logger.info("$logTag refreshVideoList() called with: fromReload = $fromReload, dayTimeStartSeconds = $dayTimeStartSeconds, eventTimeMilliseconds = $eventTimeMilliseconds")
        if (skipRefresh()) {
            // This check comes first, so no network shows the offline cover even on a day that has
            // dots.
            if (noNetworkWithToast()) {
                showCoverOffline()
            } else if (!hasDotUnderLine(viewModelState.value.date)) {
                showNoContent()
            } else {
                Logger.error("$logTag refreshVideoList: error skipped not expected")
            }
            return
        }
        refreshVideoListWithCheck(fromReload, dayTimeStartSeconds, eventTimeMilliseconds)
    }

    private fun skipRefresh(): Boolean {
        val date = viewModelState.value.date
        // An empty dot map means nothing is known about the days yet, so refresh always proceeds.
        return if (viewModelState.value.dayUnderDotsListMap.isEmpty()) {
            false
        } else {
            !hasDotUnderLine(date)
        }.also { Logger.info("$logTag skipRefresh: $it") }
    }

    private suspend fun updateDeviceNameIFNeeded() {
        // The name is fetched only once; an unknown device leaves it empty, so a later call tries
        // again.
        if (viewModelState.value.deviceName.isNotEmpty()) return
        val deviceService = ARouter.getInstance().navigation(IDeviceDataService::class.java)
        val device = deviceService.getDeviceByIotId(iotId, true) ?: return
        viewModelState.update {
            it.copy(deviceName = device.nickName)
        }
    }

    /**
     * Volatile because the refresh coroutine reads it on the IO dispatcher.
     */
    @Volatile
    var dayTimeStartSecondsProperty: Long = 0
    fun updateInputParams(eventTimeMilliseconds: Long, dayTimeStartSeconds: Long) {
        printInputParams(eventTimeMilliseconds, dayTimeStartSeconds)
        dayTimeStartSecondsProperty = dayTimeStartSeconds
        eventTimeMilliSecondsSince1970 = eventTimeMilliseconds
        // Uses the current play offset against the new day start, so the label moves to the same
        // time of day on the new date.
        val timeStr = getTimeStrFromSeconds(viewModelState.value.currentPlayTimeSeconds + dayTimeStartSeconds)
        viewModelState.update {
            it.copy(
                timeStrFromSeconds = timeStr,
                dayTimeStartSeconds = dayTimeStartSeconds,
                date = Date(dayTimeStartSeconds * 1000).dateToLocalDate()
            )
        }
    }

}
