package com.fenberix.main.mearui.videoplayer.vm

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.fenrofen.sdk.FenrofenIotController
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CardPlayerViewModel : ViewModel(), TimeRulerViewV1.TimeCallBack,
    LifecycleEventObserver, ActivityBackPressedHandler {

    val logTag: String

    var mDeviceController: ACMEFenrofenDeviceControllerInterface? = null
    var mCameraInfo: ACMECameraInfo? = null

    private val _loadingUIState: MutableStateFlow<Boolean>
    lateinit var iotId: String
        private set
    val viewModelState: MutableStateFlow<CardPlayerState>
    val uiState: StateFlow<CardPlayerState>

    fun playOrPause() {
        Logger.info("$logTag playOrPause: ")
        mDeviceController?.let {
            togglePlayControl()
            // PLAY means the button currently offers play, i.e. playback is paused, so this branch
            // resumes. The status is read after togglePlayControl() has run.
            if (viewModelState.value.playButtonStatus == PlayButtonStatus.PLAY) {
                it.resumePlaybackSDCard(object : ACMEFenrofenDeviceListener {
                    override fun onSuccess(p0: String?) {
                        viewModelState.update {
                            it.copy(playButtonStatus = PlayButtonStatus.PAUSE)
                        }
                        Logger.info("$logTag resumePlaybackSDCard onSuccess: $p0")
                        changeStopUpdateTimeRuler(false, "resumePlaybackSDCard")
                        launchLoopTaskUpdateTimeRuler()
                    }

                    override fun onFailed(p0: String?) {
                        Logger.error("$logTag resumePlaybackSDCard onFailed: $p0")
                        changeStopUpdateTimeRuler(true, "resumePlaybackSDCard")
                    }
                })
            } else {
                // Heartbeat and MP4 recording are stopped before the SD card pause is requested.
                // The button flips to PLAY and the ruler job stops whatever the pause callback
                // reports.
                viewModelScope.launch(Dispatchers.IO) {
                    stopStreamHeartBeat()
                    stopRecordMp4()
                    it.pausePlaybackSDCard(object : ACMEFenrofenDeviceListener {
                        override fun onSuccess(p0: String?) {
                            // Both outcomes freeze the ruler, so a failed pause still stops ruler
                            // updates.
                            changeStopUpdateTimeRuler(true, "pausePlaybackSDCard")
                        }

                        override fun onFailed(p0: String?) {
                            changeStopUpdateTimeRuler(true, "pausePlaybackSDCard")
                        }
                    })
                    viewModelState.update {
                        it.copy(playButtonStatus = PlayButtonStatus.PLAY)
                    }
                    stopTimeRulerJob()
                }
            }
        }
    }

    /**
     * Written from SDK callbacks and IO coroutines, so reads on other threads must see the latest
     * value.
     */
    @Volatile
    private var stopUpdateTimeRuler = false

    private fun changeStopUpdateTimeRuler(temp: Boolean, location: String) {
        Logger.info("$logTag changeStopUpdateTimeRuler() called with: temp = $temp, location = $location")
        stopUpdateTimeRuler = temp
    }


    private fun showNoContent(
        msg: String = GlobalProperties.application().getString(R.string.sm_tf_player_no_video),
    ) {
        Logger.info("$logTag showNoContent: $msg")
        viewModelState.update {
            it.copy(
                cardPlayerErrorType = CardPlayerErrorType.HAS_NO_CONTENT,
                errorMsg = msg,
                buffering = false,
            )
        }
    }

    private fun showNoMoreVideo() {
        viewModelState.update {
            it.copy(
                cardPlayerErrorType = CardPlayerErrorType.HAS_NO_CONTENT,
                errorMsg = GlobalProperties.application()
                    .getString(R.string.sm_tf_today_video_no_more),
                buffering = false,
            )
        }
    }

    /**
     * Only the error cover is cleared. The buffering flag is left as it is.
     */
    private fun dismissErrorMsg() {
        Logger.info("$logTag dismissNoContent: ")
        viewModelState.update {
            it.copy(
                cardPlayerErrorType = CardPlayerErrorType.NONE,
                errorMsg = "",
            )
        }
    }

    fun showCoverOffline() {
        Logger.info("$logTag showCoverOffline: ")
        viewModelState.update {
            it.copy(
                cardPlayerErrorType = CardPlayerErrorType.OFFLINE,
                errorMsg = GlobalProperties.application()
                    .getString(R.string.live_play_offline_tip),
                buffering = false,
            )
        }
    }

    private fun showPlayError() {
        // Without a network the offline cover is shown instead of the play-error message.
        if (noNetworkWithToast()) {
            showCoverOffline()
            return
        }
        Logger.info("$logTag showPlayError: ")
        viewModelState.update {
            it.copy(
                cardPlayerErrorType = CardPlayerErrorType.PLAY_ERROR,
                errorMsg = GlobalProperties.application().getString(R.string.tf_play_error_tip4),
                buffering = false,
            )
        }
    }

    private fun showQueryError(
        type: CardPlayerErrorType,
        resId: Int,
    ) {
        Logger.info("$logTag showQueryError: ")
        viewModelState.update {
            it.copy(
                cardPlayerErrorType = type,
                errorMsg = GlobalProperties.application().getString(resId),
                buffering = false,
            )
        }
    }


    /**
     * A missing or too-short SN counts as online, as does an SN absent from the status map
     * (default 1). Example: SN "ABCD1234" is looked up as "1234".
     */
    private fun isDeviceOffline(): Boolean{
        val offline =
            if ((mCameraInfo?.snNum?.length ?: 0) > 4) {
                val devicesStatuses: MutableMap<String?, Int?> =
                    FenrofenIotController.getInstance().queryDeviceStatus()
                // Statuses are keyed by the SN without its first 4 characters; 2 means offline
                2 == devicesStatuses.getOrDefault(
                    mCameraInfo?.snNum?.substring(4), 1
                )
            } else {
                false
            }
        Logger.info("$logTag isDeviceOffline: $offline")
        return offline
    }

    private fun showPlayEnd() {

        mDeviceController?.let {
            val timeOver = isTimeOver()
            Logger.info("$logTag showPlayEnd: player.currentPositionMs=${DateUtil.secondToFormatStringHHMM(it.playbackTime.toLong()/1000)},timeOver=$timeOver")
            val buffering = viewModelState.value.buffering
            val type = viewModelState.value.cardPlayerErrorType
            // "No more video" is shown only when no other error cover is up and nothing is
            // buffering, so it never replaces an offline or play-error message.
            if (type == CardPlayerErrorType.NONE && !buffering) {
                showNoMoreVideo()
            } else {
                Logger.info("$logTag showPlayEnd: not happen because cardPlayerErrorType=$type")
            }
        }
    }

    /**
     * While buffering the ruler is frozen and the button shows PLAY. dismissBuffering() reverses
     * both and hides the loading flag.
     */
    private fun showBuffering() {
        dismissErrorMsg()
        Logger.info("$logTag showBuffering: ")
        changeStopUpdateTimeRuler(true, "showBuffering")
        viewModelState.update {
            it.copy(
                playButtonStatus = PlayButtonStatus.PLAY
            )
        }
        _loadingUIState.update {
            true
        }
    }

    fun dismissBuffering() {
        Logger.info("$logTag dismissBuffering: ")
        changeStopUpdateTimeRuler(false, "dismissBuffering")
        viewModelState.update {
            it.copy(
                playButtonStatus = PlayButtonStatus.PAUSE
            )
        }
        _loadingUIState.update {
            false
        }
    }

    companion object {
        fun getOneSecondsWidth(): Float = oneSecondsWidth

        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Always builds a new CardPlayerViewModel, whatever modelClass is requested.
                    return CardPlayerViewModel() as T
                }
            }
        }
    }

    /**
     * Requires iotId to be set first. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun hasDotUnderLine(date: LocalDate): Boolean {
        return getMyDot(iotId, date, viewModelState.value.dayUnderDotsListMap)
    }


    /**
     * Runs on IO with the loading indicator shown for the whole refresh. Each branch reloads dots
     * for the given month and one neighbouring month.
     */
    fun calenderPageChange(date: LocalDate, goPre: Boolean) {
        Logger.info("$logTag calenderPageChange: date=$date , goPre=$goPre")
        viewModelScope.launch(Dispatchers.IO) {
            showLoading("calenderPageChange", true)
            // When goPre is set, the given month and the sibling month from
            // getSiblingMonthFirstDay(true, …) are refreshed.
            if (goPre) {
                val currentMonthStr = DateUtil.getMonthStr(date)
                val currentDotKey = getDotMonthKey(currentMonthStr, iotId)
                updateDotUnder(currentDotKey, currentMonthStr)

                val nextMonthStr = DateUtil.getMonthStr(DateUtil.getSiblingMonthFirstDay(true, date))
                val nextDotKey = getDotMonthKey(nextMonthStr, iotId)
                updateDotUnder(nextDotKey, nextMonthStr)

            } else {
                // 当前日期与今天日期相比，今日也不能往后翻
                if (YearMonth.from(date) < YearMonth.now()) {
                    // Here the sibling month comes from getSiblingMonthFirstDay(false, …). Nothing
                    // is loaded when the date falls in the current month or later.
                    val currentMonthStr = DateUtil.getMonthStr(date)
                    val currentDotKey = getDotMonthKey(currentMonthStr, iotId)
                    updateDotUnder(currentDotKey, currentMonthStr)

                    val preMonthStr = DateUtil.getMonthStr(DateUtil.getSiblingMonthFirstDay(false, date))
                    val preDotKey = getDotMonthKey(preMonthStr, iotId)
                    updateDotUnder(preDotKey, preMonthStr)

                }
            }
            showLoading("calenderPageChange", false)
        }
    }

}
