/*
 * Plays back a camera's SD-card recordings for one chosen day and keeps a time ruler, a seek bar,
 * a calendar of days with recordings and a record/snapshot bar in step with the player. `initData`
 * must run first. It stores `iotId` and the video container, then resolves the camera info and a
 * device controller through ARouter services and connects that controller. Refreshes hand off to
 * `RefreshVideoListWithCheckCoroutine`. Picking a time on the ruler runs `queryAndPlayVideo`,
 * which finds the matching record and starts or seeks SD-card playback. A loop on a dedicated
 * thread then polls the device's playback time into `viewModelState` and stops at the day's last
 * recording. All UI-facing data lives in the one `MutableStateFlow` exposed as `uiState`; the `-2`
 * sentinels, the job fields and `playerAsyncState` carry cross-call state. The instance registers
 * with EventBus in `init` and unregisters in `onCleared`; the host must add it as a lifecycle
 * observer to get the resume and stop handling.
 */
package com.fenberix.main.mearui.videoplayer.vm

import android.app.Activity
import android.widget.FrameLayout
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.acme.service.fenrofen.data.ACMEVideoTimeRecord
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.fenrofen.settings.data.ISettingsRecordRepository
import com.fenrofen.settings.data.SettingsMainRepositoryImpl
import com.fenrofen.settings.data.SettingsRecordRepository
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.extension.toPx
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import com.fenrofen.sdk.FenrofenIotController
import com.fenberix.core.util.GlobalProperties
import java.time.LocalDate
import java.time.YearMonth
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import android.content.Context
import com.acme.service.fenrofen.ACMEFenrofenDeviceVideoSeekListener
import com.fenberix.core.event.EventBusEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.newSingleThreadContext
import org.greenrobot.eventbus.Subscribe
import java.util.TimeZone
import com.acme.service.DeviceBean
import com.acme.service.IDeviceDataService
import com.acme.service.fenrofen.IFenroFenService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.json.BaseJSONArray
import com.fenrofen.sdk.listener.FenrofenDeviceListener
import java.math.BigInteger
import org.json.JSONException
import com.acme.service.StorageStatus
import com.fenrofen.service.FenrofenDeviceService
import com.fenberix.core.util.WIFIUtil
import com.fenberix.core.util.dateToLocalDate
import kotlinx.coroutines.cancelAndJoin
import com.acme.service.IPCDeviceService
import com.alibaba.fastjson.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.acme.service.fenrofen.ACMEFenrofenDeviceRecordMp4Listener
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.localDateToDate
import kotlinx.coroutines.isActive
import java.io.File

/**
 * Serves as the time ruler's callback (`onTimeSelected`, `onTimeChanged`, `canSlide`), a lifecycle
 * observer and the back-press handler, so the view, the lifecycle and the back button all end in
 * this one object.
 */
class CardPlayerViewModel : ViewModel(), TimeRulerViewV1.TimeCallBack, LifecycleEventObserver,
    ActivityBackPressedHandler {

    /**
     * The class name plus the hex identity hash, so log lines from two instances alive at once can
     * be told apart.
     */
    internal val logTag = javaClass.simpleName + "@" + Integer.toHexString(this.hashCode())

    /**
     * Volatile because it is read from the time-ruler thread; inside this class it is only read
     * for a log line in the polling loop.
     */
    @Volatile
    var mPlayerState: LVPlayerState = LVPlayerState.STATE_IDLE

    // 设备管理器
    var mDeviceController: ACMEFenrofenDeviceControllerInterface? = null
        private set

    /**
     * The device bean's `fenroFenExtend`, set by `initData`. `isDeviceOffline` reads its `snNum`,
     * `getVideoStreamId` reads its `bps`, and `reload` builds a new controller from it.
     */
    internal var mCameraInfo: ACMECameraInfo? = null

    /**
     * The container handed to the SDK as the render target; `startPlaybackSDCard` returns without
     * playing while it is null.
     */
    private var mVideoSurfaceView : FrameLayout? = null

    /**
     * `previewBitmap` opens the preview screen only while this is non-null.
     */
    internal var _captureUri: String? = null

    /**
     * Set only by `initData`; reading it before then throws
     * `UninitializedPropertyAccessException`, so `initData` must run before dot loading, status
     * checks or EventBus handling use it.
     */
    lateinit var iotId: String
        private set

    /**
     * Loop condition of `launchLoopTaskUpdateTimeRuler`: the loop runs while this is false. It is
     * written only through `changeStopUpdateTimeRuler`: set true by buffering, pause and
     * `stopTimeRulerJob`, and false by `dismissBuffering` and a successful resume.
     */
    @Volatile
    private var stopUpdateTimeRuler = false

    /**
     * True from `onTimeChanged` (finger on the ruler) until `onTimeSelected`. While set, the
     * polling loop does not push times to the outside callback, so the ruler is not pulled back
     * under the finger, and back presses are ignored.
     */
    @Volatile
    private var sliding: Boolean = false

    /**
     * True between ON_RESUME and ON_STOP. A finished MP4 recording shows its success tip at once
     * only while this is true; otherwise the tip waits for the next resume.
     */
    @Volatile
    private var activityResumed: Boolean = false

    // 当activity给stop了
    @Volatile
    private var activityHaveStopped = false

    /**
     * When true, `initData` does not stop the previous SDK connection and `stopConnect` neither
     * stops nor releases the controller. It is also passed to `getDeviceController`.
     */
    @Volatile
    private var fromLiveActivity: Boolean = false

    /**
     * Set when a recording finished while the activity was stopped; `onActivityResume` clears it
     * and shows the saved tip once.
     */
    private var whenResumeNotifyRecordSuccess: Boolean = false

    /**
     * Path of the MP4 being recorded, set when recording starts. On stop success it is copied to
     * the album; on stop failure it is deleted.
     */
    private var file: String? = null

    /**
     * 86400 seconds. It is the divisor for the seek-bar fraction, and `isEndOfDay` compares
     * against it for exact equality.
     */
    internal var oneDaySeconds = 24 * 60 * 60

    /**
     * The polling loop treats playback within 2 seconds of this value, seen 5 times, as the end of
     * the day's recordings. `childUpdateTimeRulerView` raises it to the largest clamped end.
     */
    private var todayMaxEndTime: Int = 0//当前日期视频片段的最大结束时间（每个片段根据每个片段的结束时间，最后选取最大的）

    /**
     * Lets `onActivityResume` tell the first resume, which only clears this flag, from later
     * resumes.
     */
    @Volatile
    private var firstResume: Boolean = true

    /**
     * Source of the SD-card status codes polled by `checkDeviceStatus`.
     */
    private val sdcardRepo: ISettingsRecordRepository = SettingsRecordRepository()

    private val settingsMainRepo = SettingsMainRepositoryImpl()

    // UI state for loading indicator
    private val _loadingUIState = MutableStateFlow(false)

    /**
     * Hot from construction because of `SharingStarted.Eagerly`. It starts at the current flag, so
     * collectors never see a missing value.
     */
    val loadingUIStateTF = _loadingUIState.stateIn(
        viewModelScope, SharingStarted.Eagerly, _loadingUIState.value
    )

    /**
     * The single mutable UI state. It is internal so helper coroutines in this package can read
     * and update it. Every change goes through `update` with a `copy`.
     */
    internal val viewModelState = MutableStateFlow(
        CardPlayerState()
    )

    /**
     * Read-only, eagerly shared view of `viewModelState` for the UI.
     */
    val uiState: StateFlow<CardPlayerState> = viewModelState.stateIn(
        viewModelScope, SharingStarted.Eagerly, viewModelState.value
    )

    /**
     * Holds the latest control-showing coroutine. `togglePlayControl` cancels it before launching
     * a new one, so only one runs at a time.
     */
    @Volatile
    internal var dismissJob: Job? = null

    /**
     * The stream heartbeat loop. `startHeartBeatJob` skips launching while this job is active, so
     * there is at most one heartbeat.
     */
    @Volatile
    private var heartBeatJob: Job? = null

    /**
     * Holds the coroutine from `initData` that resolves the camera info and controller and waits
     * for the first connect callback.
     */
    internal var initControllerJob: Job? = null

    /**
     * The running time-ruler poll. `launchLoopTaskUpdateTimeRuler` cancels any previous one before
     * replacing it; `stopTimeRulerJob` cancels it, joins it and nulls it.
     */
    @Volatile
    private var loopUpdateTimeRulerJob: Job? = null

    /**
     * A dedicated thread for the polling loop, so loop iterations never overlap. `onCleared`
     * closes it to free the thread.
     */
    private val updateTimeRulerContext = newSingleThreadContext("updateTimeRuler")

    /**
     * The latest slide-bar finish coroutine. Each finish cancels this one and waits for it before
     * starting the next.
     */
    private var onSlideBarChangeFinish: Job? = null

    /**
     * Cancelled together with `playJobParent` on back press, before everything is stopped.
     */
    @Volatile
    internal var playJob: Job? = null

    /**
     * Wraps the current refresh. Each new refresh cancels this one and joins it before its own
     * body runs.
     */
    @Volatile
    private var playJobParent: Job? = null

    /**
     * Set before the SDK start call and cleared on failure or stop. While true, speed changes are
     * refused and a second tap on record stops the recording instead of starting one.
     */
    @Volatile
    internal var isRecordingMp4: Boolean = false

    /**
     * Receives the play position in seconds since the selected day's midnight. It is set by
     * `setTimerUpdateCallback` and fed by `syncCurrentTimeToOutSide`.
     */
    private var outSideUpdate: ((seconds: Int) -> Unit)? = null

    /**
     * 最小的录像时长
     */
    private val minimumRecordLength = 1000

    /**
     * While false, `updateTimeConcernData` keeps the current seek-bar fraction instead of deriving
     * one from the new time. `onSlideBarChangeBegin` clears it so a drag is not overwritten.
     */
    @Volatile
    internal var canUpdateSlideBar: Boolean = false

    /**
     * Loop condition of the heartbeat. Clearing it ends the loop after its current delay even if
     * cancellation has not yet reached it.
     */
    @Volatile
    internal var heartBeatJobFlag = true

    /**
     * Location tag the polling loop passes to `updateTimeConcernData`, used only for logging.
     */
    private val UPDATE_TIME_CONCERN_DATA_LOOP = "loopUpdateTimeRuler"

    /**
     * Constant false, so the verbose time logs inside `syncEventTimeMilliSeconds`,
     * `syncCurrentTimeToOutSide` and `updateTimeConcernData` never print.
     */
    private val timeLog = false

    /**
     * Start of the selected day in epoch seconds; `-2` means not yet provided. `reload` and
     * `onMsgReceived` do nothing until both this and the event time are set.
     */
    @Volatile
    private var dayTimeStartSecondsProperty: Long = -2L

    /**
     * Position to resume at, in epoch milliseconds; `-2` means unset. It is kept as `(dayStart +
     * seconds) * 1000`, so a day start of 1000 s and 3600 s into the day give 4_600_000.
     */
    @Volatile
    private var eventTimeMilliSecondsSince1970: Long = -2L

    /**
     * Last ruler position the user asked to play, in seconds since the day's midnight.
     */
    @Volatile
    internal var expectedPlaySeconds = -2L

    /**
     * The selected day's recordings; it is emptied on a date change. When it is empty, the failure
     * paths show "no content" instead of "no more video".
     */
    internal var mAcmeVideoTimeRecords: ArrayList<ACMEVideoTimeRecord> = ArrayList()

    private var silentTask = SilentTask(3000)

    internal var zeroTimeStr = DateUtil.secondToFormatString(0L)

    /**
     * Decides between seeking and starting: `startPlaybackSDCard` seeks unless this is STOPPED or
     * NONE. `stopPlayer` and the SDK stop listener set it to STOPPED.
     */
    internal var playerAsyncState: PlayerAsyncState = PlayerAsyncState.NONE

    init {
        // Needed for the `@Subscribe` handler `onMsgReceived`; paired with the unregister in
        // `onCleared`.
        EventBus.getDefault().register(this)
    }

    companion object {

        /**
         * Pixels per second on the ruler: 24 dp cover 40 seconds. If 24 dp converts to 72 px, one
         * second is 1.8 px.
         */
        val oneSecondsWidth: Float = 24.dp.toPx() / 40f

        /**
         * The factory ignores `modelClass` and always builds this class, so the unchecked cast
         * holds only when `CardPlayerViewModel` is requested.
         */
        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return CardPlayerViewModel() as T
                }
            }
        }

    }

    /**
     * Runs on IO. While the ruler is being dragged the press is only logged. Otherwise both play
     * jobs are cancelled first, so no refresh starts playback again, then the player, recording,
     * heartbeat and connection are stopped and the activity is finished.
     */
    override fun onBackPressed(context: Activity) {

        viewModelScope.launch(Dispatchers.IO) {
            if (sliding) {
                Logger.info("$logTag connectDevice onBackPressed: cancelled")
            } else {
                Logger.info("$logTag connectDevice onBackPressed: YES")

                playJobParent?.cancel()
                playJob?.cancel()
                Logger.info("$logTag connectDevice cancel jobs")
                stopEverything()
                context.finish()
            }
        }
    }

    /**
     * Maps lifecycle events to handlers; ON_START and other events are ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                onActivityResume()
            }

            Lifecycle.Event.ON_PAUSE -> {
                onActivityPause()
            }

            Lifecycle.Event.ON_STOP -> {
                onActivityStop()
            }

            Lifecycle.Event.ON_CREATE -> {
                onActivityCreate()
            }

            Lifecycle.Event.ON_DESTROY -> {
                onActivityDestroy()
            }

            else -> {}
        }
    }

    /**
     * Called on ON_CREATE; delegates to `wakeUpDevice`.
     */
    private fun onActivityCreate() {
        Logger.info("$logTag onActivityCreate: ")
        wakeUpDevice()
    }

    /**
     * Only a resume that follows a real ON_STOP re-checks the device. It shows loading, stops if
     * the SD card is not usable, and otherwise reloads when no records are held or replays from
     * the current ruler second.
     */
    private fun onActivityResume() {
        Logger.info("$logTag onActivityResume: firstResume=$firstResume activityHaveStopped=$activityHaveStopped ")

        // True on the first resume or after a pause that never reached stop; only `firstResume` is
        // cleared, so a plain pause and resume leaves playback alone.
        if (firstResume || !activityHaveStopped) {
            firstResume = false
        } else {
            // 不是首次，又已经stop过了
            wakeUpDevice()

            viewModelScope.launch(Dispatchers.IO) {
                // Shows loading and clears any error before the status check; `checkDeviceStatus`
                // shows its own error when it returns true.
                showOrDismissLoadingAndClearError("onActivityResume", true)
                if (checkDeviceStatus("onActivityResume")) {
                    Logger.info("$logTag onActivityResume: return")
                    return@launch
                } else {
                    showOrDismissLoadingAndClearError("onActivityResume", false)
                    // With no records there is nothing to seek within, so a full reload fetches
                    // the list. Otherwise the ruler's current second goes through the normal
                    // time-selection path.
                    if (this@CardPlayerViewModel.mAcmeVideoTimeRecords.size == 0) {
                        this@CardPlayerViewModel.reload()
                    } else {
                        this@CardPlayerViewModel.onTimeSelected(
                            viewModelState.value.currentPlayTimeSeconds.toInt()
                        )
                    }
                }
            }
        }

        // Written after the branch, so `onActivityResume` has already read `activityHaveStopped`
        // as true before it is reset.
        activityResumed = true
        activityHaveStopped = false
        // Shows the success tip deferred by a recording that finished while the activity was
        // stopped.
        if (whenResumeNotifyRecordSuccess) {
            whenResumeNotifyRecordSuccess = false
            notifyRecordSuccess()
        }
    }

    private fun onActivityPause() {
        Logger.info("$logTag onActivityPause: ")
    }

    /**
     * 停止流心跳
     */
    private fun stopStreamHeartBeat() {
        // Launched so callers do not wait for the join. The flag is cleared before the cancel, so
        // the loop also ends on its own check.
        viewModelScope.launch(Dispatchers.IO) {
            heartBeatJobFlag = false
            heartBeatJob?.cancel()
            heartBeatJob?.join()
            Logger.info("$logTag streamHeartBeat stopped")
        }
    }

    /**
     * Marks the stop so the next resume re-checks the device and defers recording tips.
     */
    private fun onActivityStop() {
        Logger.info("$logTag onActivityStop: ")
        activityResumed = false
        activityHaveStopped = true
    }

    /**
     * The order matters: player first, then recording, since `stopRecordMp4` needs the controller
     * still connected, then the heartbeat, and the connection last.
     */
    private fun stopEverything() {
        Logger.info(
            "$logTag stopEverything: "
        )

        stopPlayer()
        stopRecordMp4()

        stopStreamHeartBeat()
        stopConnect()
    }

    /**
     * Skipped when opened from the live screen, which presumably shares the connection. Otherwise
     * `release` runs right after `stopConnect` is requested, without waiting for its callback.
     */
    private fun stopConnect() {

        if (fromLiveActivity) {
            Logger.info("$logTag connectDevice stopConnect: not execute, cause fromLiveActivity ")
            Logger.error("$logTag connectDevice fromLiveActivity=true, not release")
        } else {
            Logger.info("$logTag connectDevice stopConnect: ")

            viewModelScope.launch(Dispatchers.IO) {
                mDeviceController?.stopConnect(object : ACMEFenrofenDeviceListener {
                    override fun onSuccess(successMsg: String?) {
                        Logger.info("$logTag connectDevice stopConnect onSuccess: $successMsg")
                    }

                    override fun onFailed(errorMsg: String?) {
                        Logger.error("$logTag connectDevice stopConnect onFailed: $errorMsg")
                    }
                })
                Logger.error("$logTag connectDevice fromLiveActivity=false, controller released")
                mDeviceController?.release()
            }
        }
    }

    /**
     * Refused while an MP4 is recording. Otherwise it only writes the speed into `bottomBarData`;
     * no controller call is made here.
     */
    fun changeSpeed(speed: Float) {

        if (isRecordingMp4) {
            safeShowToast(R.string.sm_tf_in_recording)
            return
        }

        Logger.error("$logTag changeSpeed: speed=$speed")
        viewModelState.update {
            it.copy(
                bottomBarData = it.bottomBarData.copy(
                    speed = speed,
                )
            )
        }
    }

    /**
     * PLAY on the button means playback is paused, so that branch resumes; any other status
     * pauses. The controls are shown first in both cases.
     */
    fun playOrPause() {
        Logger.info("$logTag playOrPause: ")
        mDeviceController?.let {
            togglePlayControl()
            if (viewModelState.value.playButtonStatus == PlayButtonStatus.PLAY) {
                // On success the button switches to PAUSE and the ruler loop restarts. On failure
                // the loop is kept stopped.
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
                // The pause path stops the heartbeat and any recording before pausing. It sets
                // PLAY and stops the ruler loop without waiting for the SDK callback; both
                // callbacks keep the loop stopped.
                viewModelScope.launch(Dispatchers.IO) {
                    stopStreamHeartBeat()
                    stopRecordMp4()
                    it.pausePlaybackSDCard(object : ACMEFenrofenDeviceListener {
                        override fun onSuccess(p0: String?) {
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
     * The single writer of `stopUpdateTimeRuler`, so every change is logged with its caller.
     */
    private fun changeStopUpdateTimeRuler(temp: Boolean, location: String) {
        Logger.info("$logTag changeStopUpdateTimeRuler() called with: temp = $temp, location = $location")
        stopUpdateTimeRuler = temp
    }

    /**
     * Marks the day as having no recordings and clears buffering; the default message is the
     * player's "no video" string.
     */
    internal fun showNoContent(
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

    /**
     * Same error type as "no content", but with the "no more video today" message; used when
     * records exist but none lies at or after the position.
     */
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
     * Clears the error type and message but leaves `buffering` alone.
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

    /**
     * Offline cover; the other error paths fall back to it when the network or device is down.
     */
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

    /**
     * Without network the offline cover replaces the play error.
     */
    private fun showPlayError() {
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

    /**
     * Error type and message both come from the caller.
     */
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
     * Serials of 4 characters or fewer count as online. A serial with no entry in the status map
     * defaults to 1, so only an explicit 2 means offline; for serial "ABCD1234" the lookup key is
     * "1234".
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

    /**
     * Shows "no more video" only when no error is on screen and not buffering, so an earlier error
     * is not replaced. `isTimeOver` is computed only for the log line.
     */
    private fun showPlayEnd() {

        mDeviceController?.let {
            val timeOver = isTimeOver()
            Logger.info("$logTag showPlayEnd: player.currentPositionMs=${DateUtil.secondToFormatStringHHMM(it.playbackTime.toLong()/1000)},timeOver=$timeOver")
            val buffering = viewModelState.value.buffering
            val type = viewModelState.value.cardPlayerErrorType
            if (type == CardPlayerErrorType.NONE && !buffering) {
                showNoMoreVideo()
            } else {
                Logger.info("$logTag showPlayEnd: not happen because cardPlayerErrorType=$type")
            }
        }
    }

    /**
     * Clears the error, holds the ruler loop and sets the button to PLAY while loading. Only
     * `_loadingUIState` is raised; `buffering` in the state is not touched.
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

    /**
     * The reverse of `showBuffering`: lets the ruler loop run, sets the button to PAUSE and lowers
     * the loading flag.
     */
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

    /**
     * Looks the date up in the cached month dots for this device.
     */
    fun hasDotUnderLine(date: LocalDate): Boolean {
        return getMyDot(iotId, date, viewModelState.value.dayUnderDotsListMap)
    }

    /**
     * Loads dots for two months on IO behind the loading flag. `updateDotUnder` returns at once
     * for months already cached, so paging back over loaded months costs no query.
     */
    fun calenderPageChange(date: LocalDate, goPre: Boolean) {
        Logger.info("$logTag calenderPageChange: date=$date , goPre=$goPre")
        viewModelScope.launch(Dispatchers.IO) {
            showLoading("calenderPageChange", true)
            // With `goPre`, loads the date's month and the sibling month given by
            // `getSiblingMonthFirstDay(true, date)`.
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
                    // Runs only for months before the current one, loading the date's month and
                    // the sibling from `getSiblingMonthFirstDay(false, date)`.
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

    /**
     * Exact match only: 86400 is the end of day, while 86399 is not.
     */
    private fun isEndOfDay(secondsFromToday: Long): Boolean {
        if (secondsFromToday.toInt() == oneDaySeconds) {
            Logger.error("$logTag queryAndPlayVideo: stop cause to end of day!!")
            return true
        }
        return false
    }

    /**
     * Adds the stored day start to the offset and compares with the wall clock. With day start D
     * and 50000 s, any D + 50000 later than now counts as the future.
     */
    internal fun isFutureTime(secondsFromToday: Long): Boolean {
        val nowSec = Date().time / 1000
        val tsSec = secondsFromToday + dayTimeStartSecondsProperty
        if (tsSec > nowSec) {
            Logger.error("$logTag queryAndPlayVideo: seekTo\uff08${getTimeStrFromSeconds(tsSec)}\uff09 > timeNow\uff08${getTimeStrFromSeconds(nowSec)}\uff09")
            return true
        }
        return false
    }

    /**
     * Each call cancels the previous control job and launches one that sets `showPlayControl` to
     * true, so rapid taps leave a single job.
     */
    fun togglePlayControl() {
        viewModelScope.launch {
            dismissJob?.cancel(cause = CancellationException("cancel by m"))
            dismissJob = viewModelScope.launch {
                viewModelState.update {
                    it.copy(
                        showPlayControl = true
                    )
                }
                Logger.info("隐藏加减状态元素")
            }
        }
    }

    /**
     * Turns the records into ruler parts in seconds since the selected day's midnight and clamps
     * each part to 0..86400. A record from 10:00:00 to 10:05:30 becomes 36000..36330. Records
     * whose `dayTime` is not the selected date are skipped.
     */
    internal fun childUpdateTimeRulerView() {
        Logger.error("$logTag childUpdateTimeRulerView: size=${mAcmeVideoTimeRecords.size}");
        if (mAcmeVideoTimeRecords.isNotEmpty()) {
            val timeParts = ArrayList<TimeRulerViewV1.TimePart>()
            timeParts.clear()
            //将视频记录转换为看板上的时间片段
            for (videoInfo in mAcmeVideoTimeRecords) {
                // Offsets are taken against `beginTimeOfThisDayInSeconds`, so they are correct
                // only after that field matches the selected date.
                val timePart = TimeRulerViewV1.TimePart()
                val beginTime = getDateTime(videoInfo, true)
                val endTime = getDateTime(videoInfo, false)

                timePart.startTime = (beginTime.time / 1000 - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
                timePart.endTime = (endTime.time / 1000 - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
                Logger.info("$logTag childUpdateTimeRulerView: ${DateUtil.secondToFormatStringHHMM(timePart.startTime.toLong())}->${DateUtil.secondToFormatStringHHMM(timePart.endTime.toLong())}")
                //只放置当前日期的事件
                if (viewModelState.value.date == videoInfo.dayTime) {
                    // Keeps parts that overlap the day at all; only the part sticking out past
                    // either edge is cut off.
                    if (timePart.startTime <= 86400 && timePart.endTime >= 0) {
                        if (timePart.startTime < 0) {
                            timePart.startTime = 0
                        }

                        if (timePart.endTime > 86400) {
                            timePart.endTime = 86400
                        }
                        timePart.source = videoInfo
                        timeParts.add(timePart)
                    }else{
                        Logger.info("$logTag childUpdateTimeRulerView: add timePart error1")
                    }
                    // Uses the clamped end, so the value never exceeds 86400.
                    if (todayMaxEndTime <= timePart.endTime) todayMaxEndTime = timePart.endTime
                } else {
                    Logger.info("$logTag childUpdateTimeRulerView: add timePart error")
                }
            }
            // Runs only when records exist; an empty list leaves the previous parts in place
            // (`resetTimeRulerView` and `changeDate` clear them).
            viewModelState.update {
                it.copy(
                    timeParts = timeParts
                )
            }
        }
    }

    /**
     * Builds the time on the selected date, not the record's own `dayTime`, in the default time
     * zone. The month is lowered by one because `Calendar` months start at 0; seconds and
     * milliseconds not set here keep the values from `getInstance()`.
     */
    private fun getDateTime(info: ACMEVideoTimeRecord, start: Boolean): Date {
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(
            viewModelState.value.date.year,
            viewModelState.value.date.monthValue - 1,
            viewModelState.value.date.dayOfMonth,
            if (start) info.StartHour else info.EndHour,
            if (start) info.StartMinute else info.EndMinute,
            if (start) info.StartSecond else info.EndSecond
        )
        return calendar.time
    }

    private fun resetTimeRulerView() {
        //重置看板上的片段显示
        mAcmeVideoTimeRecords.clear()

        // Clears the map held inside the current state object in place, rather than through
        // `update`.
        viewModelState.value.dayUnderDotsListMap.clear()

        val timeParts = ArrayList<TimeRulerViewV1.TimePart>()
        viewModelState.update {
            it.copy(
                timeParts = timeParts
            )
        }

        Logger.info("$logTag resetTimeRulerView: ")
    }

    /**
     * 根据日期加载当前页面点数据
     */
    private fun loadCurrentPageDot(
        date: LocalDate,
        function: () -> Unit = {},
    ) {
        // The current month's dots load before the sibling month's, because each `async` is
        // awaited at once; then the callback runs and loading is hidden.
        viewModelScope.launch(Dispatchers.IO) {
            Logger.info("$logTag loadCurrentPageDot: $date")
            showLoading("loadCurrentPageDot",true)
            run {
                val monthStr = DateUtil.getMonthStr(date)
                val dotMonthKey = getDotMonthKey(monthStr, iotId)
                async {
                    updateDotUnder(dotMonthKey, monthStr)
                }.await()
            }
            run {
                //加载相邻月份的
                val monthStr = DateUtil.getMonthStr(DateUtil.getSiblingMonthFirstDay(false, date))
                val dotMonthKey = getDotMonthKey(monthStr, iotId)
                async {
                    updateDotUnder(dotMonthKey, monthStr)
                }.await()
            }

            //回调更新数据
            function()
            showLoading("loadCurrentPageDot",false)
        }
    }

    /**
     * Query and play video
     */
    internal suspend fun queryAndPlayVideo(
        secondsFromToday: Long,
        onTimeSelect: Boolean,
        allLoaded: Boolean = false,
    ) {
        //开启心跳任务
        startHeartBeatJob()
        // The ruler and the outside callback move to the requested second before playback starts,
        // so the UI reflects the choice even if playback fails.
        updateTimeConcernData("queryAndPlayVideo",secondsFromToday.toInt())
        syncCurrentTimeToOutSide(secondsFromToday.toInt(),"play")
        Logger.info("$logTag queryAndPlayVideo() called with: secondsFromToday = ${DateUtil.secondToFormatString(secondsFromToday)}, onTimeSelect = $onTimeSelect, allLoaded = $allLoaded")
        // A future second or the exact end of day stops the player and shows "no more video"
        // without any lookup.
        if (isFutureTime(secondsFromToday)){
            updateTimeConcernData("queryAndPlayVideo",secondsFromToday.toInt())
            stopPlayer()
            showNoMoreVideo()
        }else{
            //播放位置是当天的最后一秒
            if (isEndOfDay(secondsFromToday)) {
                updateTimeConcernData("queryAndPlayVideo",secondsFromToday.toInt())
                stopPlayer()
                showNoMoreVideo()
            } else {
                //搜寻是否有这个时间点对应的视频信息
                val videoInfo = findEventTimeVideoInfo(secondsFromToday, mAcmeVideoTimeRecords)
                // The record found either contains the second or is the first one after it; with
                // records present it is never null, because the finder falls back to the last
                // record.
                if (videoInfo != null) {
                    // 这里y、m、d全部根据选中的日期过来的
                    val year = viewModelState.value.date.year
                    val month = viewModelState.value.date.monthValue
                    val day = viewModelState.value.date.dayOfMonth
                    //是否是seek播放点，如果是就设置为正常的时间便于播放
                    val timeRecord = if (seekPointInFindTimeRecord(secondsFromToday,videoInfo)){
                        // Inside the record, playback starts at the exact second; otherwise it
                        // starts at the next record's beginning.
                        getSeekPointTimeRecord(secondsFromToday)
                    }else{
                        videoInfo
                    }
                    startPlaybackSDCard(timeRecord,year,month,day)
                } else {
                    Logger.error("$logTag ${DateUtil.secondToFormatString(secondsFromToday)} ,onTimeSelect=$onTimeSelect, play failed queryAndPlayVideo return null videoInfo!!")
                    stopPlayer()
                    // Reached only when no records are held, so the else branch is the one that
                    // runs.
                    if (mAcmeVideoTimeRecords.size > 0){
                        showNoMoreVideo()
                    }else{
                        showNoContent()
                    }
                }
            }
        }

    }

    /**
     * Converts a day offset to hour, minute and second for the start fields only; 37230 s gives
     * 10:20:30. The end fields keep their defaults.
     */
    private fun getSeekPointTimeRecord(secondsFromToday: Long): ACMEVideoTimeRecord {
        val calendar = Calendar.getInstance()
        calendar.time =
            Date((viewModelState.value.beginTimeOfThisDayInSeconds + secondsFromToday) * 1000)
        Logger.info("$logTag getSeekPointTimeRecord: ${DateUtil.getDefaultFormatTime(calendar.time.time)}")

        val videoTimeRecord = ACMEVideoTimeRecord().apply {
            StartHour = calendar.get(Calendar.HOUR_OF_DAY)
            StartMinute = calendar.get(Calendar.MINUTE)
            StartSecond = calendar.get(Calendar.SECOND)
        }
        Logger.info("$logTag getSeekPointTimeRecord: ${videoTimeRecord.StartHour}:${videoTimeRecord.StartMinute}:${videoTimeRecord.StartSecond}")
        return videoTimeRecord
    }

    /**
     * secondsFromToday仍然在timeRecord时间段之间
     */
    private fun seekPointInFindTimeRecord(secondsFromToday: Long, timeRecord: ACMEVideoTimeRecord): Boolean {
        // Both bounds are inclusive, so the record's first and last second count as inside.
        val beginTime = getDateTime(timeRecord, true)
        val endTime = getDateTime(timeRecord, false)
        Logger.info("$logTag getSeekPointTimeRecord seekPointInFindTimeRecord: " +
                "${DateUtil.getDefaultFormatTime(beginTime.time)}, " +
                "${DateUtil.getDefaultFormatTime(endTime.time)}, " +
                "secondsFromToday=${DateUtil.secondToFormatStringHHMM(secondsFromToday)}")
        val beginSeconds = (beginTime.time / 1000 - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
        val endSeconds = (endTime.time / 1000 - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
        val result =  beginSeconds <= secondsFromToday && secondsFromToday <= endSeconds
        Logger.info("$logTag getSeekPointTimeRecord seekPointInFindTimeRecord: $result")
        return result
    }

    /**
     * 查找开始时间或结束时间晚于secondsFromToday的第一个视频片段
     */
    private fun findEventTimeVideoInfo(
        secondsFromToday: Long,
        videoInfos: List<ACMEVideoTimeRecord>,
    ): ACMEVideoTimeRecord? {
        // Returns the first record whose begin or end is after the second, meaning it contains the
        // second or lies later. With 10:00–10:05 and 12:00–12:10 and 39600 s (11:00), the first is
        // skipped and the second is returned. The list order decides which record wins.
        var result: Boolean
        var videoInfo: ACMEVideoTimeRecord
        for (timeRecord in videoInfos) {
            videoInfo = timeRecord
            val beginTime = getDateTime(videoInfo, true)
            val endTime = getDateTime(videoInfo, false)
            val beginTimeSeconds = beginTime.time / 1000
            val endTimeSeconds = endTime.time / 1000
            val beginSeconds = (beginTimeSeconds - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
            val endSeconds = (endTimeSeconds - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()
            result = beginSeconds > secondsFromToday || endSeconds > secondsFromToday
            Logger.info("$logTag findEventTimeVideoInfo: result=$result, toJudge=${getTimeStrFromSeconds(viewModelState.value.beginTimeOfThisDayInSeconds + secondsFromToday)}, " +
                    "begin=${getTimeStrFromSeconds(beginTimeSeconds)}, " +
                    "end=${getTimeStrFromSeconds(endTimeSeconds)}")
            if (result){
                return videoInfo
            }
        }
        //如果一个都没有的话按照最后一个来
        if (videoInfos.isNotEmpty()){
            // When every record ends at or before the second, the last one is returned; null comes
            // back only for an empty list.
            Logger.error("$logTag findEventTimeVideoInfo:  find nothing will use last one")
            return videoInfos.last()
        }
        return null
    }

    internal fun getTimeStrFromSeconds(dateTimeSeconds: Long): String {
        // A new formatter per call, in the default time zone; the result is used only in logs and
        // the HH:MM:SS state string.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return format.format(Date(dateTimeSeconds * 1000))
    }

    /**
     * Polls about ten times a second until `stopUpdateTimeRuler` is set, a playback time before
     * year 2000 is reported, or the end of the day's recordings is reached five times in a row.
     */
    internal fun launchLoopTaskUpdateTimeRuler() {
        loopUpdateTimeRulerJob?.let {
            it.cancel()
        }
        // Cancels any earlier loop first so only one job drives the time ruler; each loop runs on
        // one shared dedicated single thread.
        loopUpdateTimeRulerJob = viewModelScope.launch(updateTimeRulerContext) {
            // Counts polls near `todayMaxEndTime`; it is not reset when playback moves away again.
            var retryCount = 0
            Logger.info("$logTag updateTimeRuler: stopUpdateTimeRuler=${stopUpdateTimeRuler} mPlayerState=$mPlayerState")
            // Without a controller the loop ends at once.
            val deviceController = mDeviceController?:return@launch
            while (!stopUpdateTimeRuler) {
                //摄像机时间
                val playTime = deviceController.playbackTime*1000L
                val date = Date(playTime)
                val calendar = Calendar.getInstance()
                calendar.timeZone = TimeZone.getTimeZone("GMT")
                //将给定的 Date 设置到此 Calendar 的时间
                calendar.time = date
                // Read in GMT; a year below 2000 is taken as playback that is not from the
                // selected day. The time-list error is shown and everything is stopped.
                if (calendar[Calendar.YEAR] < 2000) {
                    //不是当天录像
                    Logger.info("$logTag launchLoopTaskUpdateTimeRuler: deviceController-setCurrentTime-不是当天录像 calendar[Calendar.YEAR] < 2000")
                    val currentCost = TimeListError
                    showPlayerErrorUniversal(currentCost)
                    stopEverything()
                    break
                }
                //比北京时间早8小时
                val playTime_Seconds = playTime/1000 -28800
                val newAddSec = (playTime_Seconds - viewModelState.value.beginTimeOfThisDayInSeconds).toInt()

                Logger.info(
                    "$logTag launchLoopTaskUpdateTimeRuler: ${
                        DateUtil.getDefaultFormatTime(
                            calendar.timeInMillis
                        )
                    }, ${
                        DateUtil.getDefaultFormatTime(
                            playTime
                        )
                    },newAddSec=${DateUtil.secondToFormatStringHHMM(newAddSec.toLong())}"
                )

                // Moves the ruler, the time string and the seek bar (the bar only if sliding is
                // allowed) every poll.
                updateTimeConcernData(UPDATE_TIME_CONCERN_DATA_LOOP, newAddSec)

                // Skipped while dragging so the ruler under the finger is not overwritten.
                if (!sliding) {
                    syncCurrentTimeToOutSide(newAddSec,"looper")
                }
                // Only positive offsets update the stored event time used by `reload`.
                if (newAddSec > 0) {
                    syncEventTimeMilliSeconds(newAddSec, viewModelState.value.beginTimeOfThisDayInSeconds)
                }
                //接近当天最大结束时间（差2秒内）连续5次才判定为没有更多录像
                if (newAddSec >= todayMaxEndTime - 2) {
                    retryCount++
                }
                // With an end of 36330, offsets from 36328 on count; the fifth such poll, about
                // half a second, ends the recording, the player and the loop, and shows "no more
                // video".
                if (newAddSec >= todayMaxEndTime - 2 && retryCount >= 5) {
                    Logger.error("$logTag stop() called newAddSec >= todayMaxEndTime, retryCount=$retryCount, newAddSec=${DateUtil.secondToFormatString(newAddSec.toLong())}, todayMaxEndTime=${DateUtil.secondToFormatString(todayMaxEndTime.toLong())}")
                    stopRecordMp4()
                    stopPlayer()
                    showNoMoreVideo()
                    break
                }

                // 一秒刷新10次时间轴
                delay(100L)
            }
            // Logged on every exit path (stop flag, invalid year or end reached); a cancellation
            // ends the coroutine without reaching this line.
            Logger.error("$logTag updateTimeRuler: break ${stopUpdateTimeRuler}")
        }
    }

    private fun syncEventTimeMilliSeconds(newAddSec: Int, beginTimeOfThisDayInSeconds: Long) {
        if (timeLog) {
            Logger.info(
                "$logTag syncEventTimeMilliSeconds: ${
                    DateUtil.secondToFormatStringHHMM(newAddSec.toLong())
                }, dayTimeStartSeconds=${getTimeStrFromSeconds(beginTimeOfThisDayInSeconds)}"
            )
        }
        // Kept as a pair so `reload` can rebuild the absolute position: (day start + offset) ×
        // 1000 ms.
        dayTimeStartSecondsProperty = beginTimeOfThisDayInSeconds
        eventTimeMilliSecondsSince1970 = (dayTimeStartSecondsProperty + newAddSec) * 1000
    }

    /**
     * Seeks when a session is already active and starts fresh otherwise. The device time is a
     * 14-digit `yyyyMMddHHmmss` string ending, for 09:05:00, in "090500".
     */
    private fun startPlaybackSDCard(videoTime: ACMEVideoTimeRecord, year: Int, month: Int, day: Int) {
        // Read before the null checks, so a later `stopPlayer` between calls decides the next
        // mode.
        var seek = playerAsyncState != PlayerAsyncState.STOPPED && playerAsyncState != PlayerAsyncState.NONE

        Logger.info("$logTag startPlaybackSDCard() called with: seek=${seek}, playerAsyncState=${playerAsyncState}, videoTime = $videoTime, year = $year, month = $month, day = $day,  $mVideoSurfaceView, $mDeviceController")

        // No render target or controller means nothing is played and no error is shown.
        var videoSurfaceView = mVideoSurfaceView?:return
        var deviceController = mDeviceController?: return

        val playTime = String.format(
            Locale.CHINA,
            "%04d%02d%02d%02d%02d%02d",
            year,
            month,
            day,
            videoTime.StartHour,
            videoTime.StartMinute,
            videoTime.StartSecond
        )
        // Starts the first stream ID decoded from the camera's `bps` mask.
        val streamIds = getVideoStreamId(mCameraInfo)
        val connected = deviceController.isConnected
        val startCalendarM = getDateTime(videoTime,true)
        val startTime =
            startCalendarM.time / 1000 - viewModelState.value.beginTimeOfThisDayInSeconds
        // Moves the ruler to the record's start before the device answers.
        updateTimeConcernData("startPlaybackSDCard", startTime.toInt(), true)

        val dateTimeFormat: String =
            DateUtil.getDefaultFormatTime(startCalendarM.time)
        Logger.error("$logTag startPlaybackSDCard: connected=$connected, playtime=$playTime, seconds=${DateUtil.secondToFormatStringHHMM(startTime)}, date=$dateTimeFormat")
        if (connected) {
            // Buffering hides errors and holds the ruler loop until a listener dismisses it.
            showBuffering()
            if (seek) {
                deviceController.seekPlaybackSDCard(playTime, SeekPlaybackSdCardListener(deviceController, this, playTime),
                    SeekPlaybackSdCardVideoSeekListener(deviceController, this, playTime))
            } else {
                // The trailing lambda is the stop listener; it sets STOPPED so the next play
                // starts a new session instead of seeking.
                deviceController.startPlaybackSDCard(videoSurfaceView, videoSurfaceView.context, streamIds[0], playTime, StartPlaybackSdCardListener(deviceController, this, playTime)) {
                    playerAsyncState = PlayerAsyncState.STOPPED
                    Logger.info(
                        "$logTag videoStopListener startPlaybackSDCard: playTime=$dateTimeFormat, "
                    )
                }
            }
        } else {
            Logger.info("$logTag startPlaybackSDCard: deviceNotConnect, connect it again")
            // Connects and then calls itself again with the same arguments; on connect failure
            // `connectDevice` shows the error and the retry is dropped.
            connectDevice("startPlaybackSDCard") {
                Logger.info("$logTag startPlaybackSDCard: deviceNotConnect, connect again success")
                startPlaybackSDCard(videoTime, year, month, day)
            }

        }

    }

    /**
     * True at the exact end of day or at or past the day's last recording end; `showPlayEnd` only
     * logs it.
     */
    private fun isTimeOver():Boolean {
        var equalOneDaySeconds = viewModelState.value.currentPlayTimeSeconds.toInt() == oneDaySeconds
        var gtTodayEndTime = viewModelState.value.currentPlayTimeSeconds.toInt() >= todayMaxEndTime
        Logger.info("$logTag showTodayVideoPlayComplete: currentPlayTimeSeconds=${DateUtil.secondToFormatStringHHMM(viewModelState.value.currentPlayTimeSeconds)},todayMaxEndTime=${
            DateUtil.secondToFormatStringHHMM(
                todayMaxEndTime.toLong()
            )
        },oneDaySeconds=$oneDaySeconds")
        if (equalOneDaySeconds || gtTodayEndTime) {
            return true
        } else {
            return false
        }
    }

    /**
     * Stops any recording first, then shows the offline cover when the network is gone and the end
     * notice otherwise.
     */
    private fun onPlayerStateEnd() {
        Logger.info("$logTag onPlayerStateEnd: ")
        stopRecordMp4()
        viewModelScope.launch(Dispatchers.IO) {
            if (noNetworkWithToast()) {
                showCoverOffline()
            } else {
                showPlayEnd()
            }
        }
    }

    /**
     * EventBus delivers on the poster's thread by default; only events for this device are acted
     * on.
     */
    @Subscribe
    fun onMsgReceived(msg: EventBusEvent.SDCardPlugInner) {
        val data = msg.data
        val iotId = data?.getString("iotId")
        if (iotId == this.iotId) {

            // Acts only after both input times are set, so nothing runs before the screen has a
            // day and position.
            if (dayTimeStartSecondsProperty != -2L && eventTimeMilliSecondsSince1970 != -2L ) {
                viewModelScope.launch(Dispatchers.IO) {
                    wakeUpDevice()
                }
                viewModelScope.launch(Dispatchers.IO) {
                    Logger.info("$logTag onMsgReceived: sdcard plug msg iotId=$iotId")
                }
            }
        } else {
            Logger.info(
                "$logTag onMsgReceived: not this device's sdcard plug msg input iotId=${
                    iotId
                }"
            )
        }
    }

    /**
     * Entry point and precondition for most other methods. It stores the device ID, the origin
     * flag and the render container, shows loading, and launches the controller setup on IO.
     */
    fun initData(
        iotId: String,
        fromLiveActivity: Boolean,
        playerTextureView: FrameLayout,
        application: Context
    ) {
        Logger.info("$logTag initData() called with: iotId = $iotId, playerTextureView = $playerTextureView, application = $application")
        this.iotId = iotId
        this.fromLiveActivity = fromLiveActivity
        mVideoSurfaceView = playerTextureView
        this.showLoading("initData",true)

        // Stops the SDK-level controller left from an earlier screen, unless this screen was
        // opened from the live screen.
        if (!fromLiveActivity) {
            stopLastConnect()
        } else {
            Logger.error("$logTag initData: connectDevice fromLiveActivity not do last connect stop action")
        }

        initControllerJob = viewModelScope.launch(Dispatchers.IO) {
            Logger.info("$logTag initData: init controller iotId=$iotId, fromLiveActivity=$fromLiveActivity")
            // The camera's controller, got as reload gets it, is connected before the day's recordings are asked for.
            mCameraInfo = ARouter.getInstance().navigation(IDeviceDataService::class.java).getDeviceByIotId(iotId, true)?.fenroFenExtend
            // A missing device or controller ends the job and leaves `mDeviceController` null, so
            // later calls quietly return.
            mDeviceController = mCameraInfo?.let { ARouter.getInstance().navigation(IFenroFenService::class.java).getDeviceController(it, fromLiveActivity) } ?: return@launch
            // Suspends until the first connect callback. Success or failure both resume once, so
            // the job always finishes after a callback.
            suspendCoroutine { done -> connectDevice("initData", onFailed = { done.resume(Unit) }) { done.resume(Unit) } }
        }
    }

    /**
     * Stops the shared SDK controller kept by `FenrofenUser`; the results are only logged.
     */
    private fun stopLastConnect() {
        Logger.info("$logTag connectDevice stopLastConnect: ")
        FenrofenUser.getInstance().controller?.stopConnect(object : FenrofenDeviceListener {
            override fun onSuccess(p0: String?) {
                Logger.info("$logTag stopLastConnect connectDevice onSuccess() called with: p0 = $p0")
            }

            override fun onFailed(p0: String?) {
                Logger.info("$logTag stopLastConnect connectDevice onFailed() called with: p0 = $p0")
            }
        })
    }

    internal suspend fun is4GDevice(iotId: String): Boolean {
        val deviceService =
            ARouter.getInstance().navigation(IDeviceDataService::class.java)
        val device: DeviceBean? = deviceService.getDeviceByIotId(iotId, true)
        // False when the device is not found or has no fenroFenExtend.
        return device?.fenroFenExtend?.devTypeID == 7
    }

    /**
     * Connects only when forced or not connected; otherwise `onSuccess` runs at once on the
     * calling thread. With no controller neither callback runs.
     */
    private fun connectDevice(
        location: String,
        forceConnect: Boolean = false,
        onFailed: () -> Unit = {},
        onSuccess: () -> Unit = {},
    ) {
        Logger.info("$logTag connectDevice: $mDeviceController, location=$location, forceConnect=$forceConnect, isConnected=${mDeviceController?.isConnected}")
        // Start time for the connect duration in the logs.
        val startTime = System.currentTimeMillis()
        val controller = mDeviceController ?: return
        if (forceConnect || !controller.isConnected) {
            controller.startConnect(object : ACMEFenrofenDeviceListener {
                override fun onSuccess(successMsg: String) {
                    Logger.info("$logTag connectDevice onSuccess: $successMsg, location=$location, useTime=${System.currentTimeMillis() - startTime}")
                    onSuccess.invoke()
                }

                // Calls the caller's failure callback before the player is stopped, the connect
                // error is shown and loading is hidden.
                override fun onFailed(errorMsg: String) {
                    Logger.error("$logTag connectDevice onFailed: $errorMsg, location=$location, useTime=${System.currentTimeMillis() - startTime}")
                    onFailed.invoke()
                    stopPlayer()
                    showPlayerErrorUniversal(DeviceConnectError)
                    showLoading("connectDevice", false)
                }
            })
        } else {
            Logger.info("$logTag connectDevice: already connected, location=$location, useTime=${System.currentTimeMillis() - startTime}")
            onSuccess()
        }
    }

    /**
     * Decodes `bps` as a bit mask of stream IDs, lowest bit first: `bps` 5 ("101") gives [0, 2]. A
     * non-positive `bps` gives [0, 1]; null camera info gives an empty list.
     */
    private fun getVideoStreamId(cameraInfo: ACMECameraInfo?): ArrayList<Int> {
        val videoBpsIdArrayList = arrayListOf<Int>()
        if (cameraInfo != null) {
            if (cameraInfo.bps > 0) {
                val bpsBigInteger = BigInteger(cameraInfo.bps.toString())
                val sb = bpsBigInteger.toString(2)
                // Walks the binary string from its last character, so index `sb.length - 1 - i` is
                // the bit position.
                for (i in sb.length - 1 downTo 0) {
                    if (sb[i].toString() == "1") {
                        videoBpsIdArrayList.add(sb.length - 1 - i)
                    }
                }
            } else {
                videoBpsIdArrayList.add(0)
                videoBpsIdArrayList.add(1)
            }
        }
        return videoBpsIdArrayList
    }

    /**
     * Parses a JSON array of "HHmmss-HHmmss" strings into records for `currentDate`:
     * "100000-100530" becomes 10:00:00 to 10:05:30. Entries without exactly one dash are skipped.
     */
    fun getSDCardVideoRecords(
        recordStrAll: String?,
        currentDate: LocalDate
    ): ArrayList<ACMEVideoTimeRecord> {
        val records = ArrayList<ACMEVideoTimeRecord>()
        if (recordStrAll != null) {
            try {
                // Only `JSONException` is caught; a part shorter than six characters or with
                // non-digits throws out of this method.
                val allSDCardRecordArray = BaseJSONArray(recordStrAll)
                for (j in 0 until allSDCardRecordArray.length()) {
                    val record = ACMEVideoTimeRecord()
                    val aRecord = allSDCardRecordArray[j].toString()
                    val temp = aRecord.split("-").toTypedArray()
                    // Each part is cut into two-digit hour, minute and second fields; extra
                    // characters after the sixth are ignored.
                    if (temp.size == 2) {
                        val startStr = temp[0]
                        record.StartHour = startStr.substring(0, 2).toInt()
                        record.StartMinute = startStr.substring(2, 4).toInt()
                        record.StartSecond = startStr.substring(4, 6).toInt()
                        val endStr = temp[1]
                        record.EndHour = endStr.substring(0, 2).toInt()
                        record.EndMinute = endStr.substring(2, 4).toInt()
                        record.EndSecond = endStr.substring(4, 6).toInt()
                        record.dayTime = currentDate
                        records.add(record)
                    }
                }
            } catch (e: JSONException) {
                // On a JSON error the records parsed so far are still returned.
                com.fenrofen.sdk.utils.Logger.e(
                    "FenrofenDeviceUtil",
                    "--->getSDCardVideoRecords--JSONException: " + e.message
                )
            }
        }
        return records
    }

    /**
     * Errors are cleared only when showing loading, so hiding it keeps any error on screen.
     */
    internal fun showOrDismissLoadingAndClearError(location: String, show: Boolean) {
        Logger.info("$logTag showOrDismissLoadingAndClearError: $location, $show")
        showLoading(location, show)
        if (show) {
            clearError()
        }
    }

    /**
     * Writes both the state field and the separate loading flow, so both observers agree.
     */
    private fun showLoading(location: String, show: Boolean) {
        Logger.info("$logTag showOrDismissLoading: $location, $show")
        viewModelState.update { it.copy(loading = show) }
        _loadingUIState.update { show }
    }

    /**
     * Resets only type and message; buffering and loading are untouched.
     */
    private fun clearError() {
        viewModelState.update {
            it.copy(
                cardPlayerErrorType = CardPlayerErrorType.NONE,
                errorMsg = ""
            )
        }
    }

    /**
     * Does nothing until both input times are set. It fetches a fresh controller from the stored
     * camera info, forces a reconnect and refreshes with `fromReload` true at the stored position.
     */
    fun reload() {
        Logger.info("$logTag reload:dayTimeStartSecondsProperty=${DateUtil.getDefaultFormatTime(dayTimeStartSecondsProperty)} eventTimeProperty=${DateUtil.getDefaultFormatTime(eventTimeMilliSecondsSince1970)}")
        if (dayTimeStartSecondsProperty != -2L && eventTimeMilliSecondsSince1970 != -2L) {
            showOrDismissLoadingAndClearError("reload", true)
            // Replaces the controller without stopping or releasing the previous one here.
            mCameraInfo?.let {
                mDeviceController =
                    ARouter.getInstance().navigation(IFenroFenService::class.java)
                        .getDeviceController(it, fromLiveActivity)
            }
            connectDevice("reload", forceConnect = true, onSuccess = {
                refreshVideoList(true, dayTimeStartSecondsProperty, eventTimeMilliSecondsSince1970)
            })
        }
    }

    /**
     * Returns true when playback must not go on, after showing the reason; false means the card is
     * normal or its status could not be read.
     */
    internal suspend fun checkDeviceStatus(location: String): Boolean {
        Logger.info("$logTag checkDeviceStatus: 1 $location")
        val deviceInfo = FenrofenDeviceService.getFenrofenCameraInfoPure(iotId)
        Logger.info("$logTag checkDeviceStatus: $deviceInfo")
        // A failed first query returns false, so playback goes ahead without a card check.
        val firstStatus = sdcardRepo.getSDCardStatus().getOrNull()
        Logger.info("$logTag checkDeviceStatus: $firstStatus")
        if (firstStatus == null) return false
        var sdcardStatus: Int? = firstStatus
        // While the status is 5 it is polled once a second for up to 15 seconds; a failed poll
        // gives null and ends the wait.
        val currentTime = System.currentTimeMillis()
        // wait up to 15 seconds while the card reports status 5
        while (sdcardStatus == 5 && System.currentTimeMillis() - currentTime < 3 * 5 * 1000L) {
            Logger.info("$logTag checkDeviceStatus: in while loop")
            delay(1000)
            sdcardStatus = sdcardRepo.getSDCardStatus().getOrNull()
            Logger.info("$logTag checkDeviceStatus: $sdcardStatus")
        }

        // Still 5 after the wait is shown as an SD-card error and stops playback.
        if (sdcardStatus == 5) {
            Logger.info("$logTag checkDeviceStatus: sdcard status error")
            showPlayerErrorUniversal(SDCardError)
            showLoading("checkDeviceStatus", false)
            return true
        }
        // Status 5 never reaches this mapping, since that case already returned.
        val retStatus = transToStorageStatus(sdcardStatus)
        Logger.info(
            "$logTag checkDeviceStatus: sdcardStatus=$retStatus, first-sdcardStatus=$firstStatus, pendingSdStatus=$sdcardStatus"
        )
        viewModelState.update { it.copy(storageStatus = retStatus) }
        if (retStatus != StorageStatus.NORMAL) {
            showOrDismissLoadingAndClearError("refreshVideoList", false)
            // UNKNOWN (null or an unmapped code) resets the ruler to zero and shows the SD-card
            // error. The other abnormal states show "no content".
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
     * 1 is NORMAL, 0 UN_PLUG, 3 IN_FORMAT, 4 or 6 UN_FORMAT; null and any other value give
     * UNKNOWN.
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
        // The old job is captured before the field is replaced, so the new coroutine can cancel
        // and join exactly the previous refresh.
        val oldJob = playJobParent
        playJobParent = viewModelScope.launch(Dispatchers.IO) {
            // Waits for the previous refresh to finish cancelling, so two refresh bodies never run
            // at once.
            oldJob?.cancelAndJoin()
            RefreshVideoListWithCheckCoroutine(
                oldJob,
                this@CardPlayerViewModel,
                eventTimeMilliseconds,
                dayTimeStartSeconds,
                fromReload
            ).run()
        }
    }

    /**
     * Without network a toast is shown but the method goes on. Device offline always wins;
     * otherwise an error already on screen is kept. Every type except `DeviceOffLine` maps to the
     * generic play error.
     */
    internal fun showPlayerErrorUniversal(timeListError: TFCardPlayerError) {
        if (!WIFIUtil.isNetworkConnected(GlobalProperties.application())) {
            safeShowToast(R.string.sm_tf_check_network, true)
        }
        if (isDeviceOffline()) {
            Logger.error("$logTag showPlayerErrorUniversal: showCoverOffline")
            showCoverOffline()
            return
        }
        Logger.info("$logTag showPlayerErrorUniversal: currentError=$timeListError, lastError=${viewModelState.value.cardPlayerErrorType}")
        // The first error sticks until something clears it, so follow-up failures do not flicker
        // the message.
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
        // Example with an event at 10:00:05 on the selected day: the offset is 36005, and a normal
        // open starts at 36000, five seconds early and never below 0, while a reload keeps 36005.
        var ret = 0L
        // A non-positive event time (`changeDate` passes -1) falls to the day-based defaults
        // below.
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
            // For today with no event, playback starts 15 minutes before now; at 00:10 this gives
            // -300. Other days start at 0.
            ret = Date().time / 1000 - dayTimeStartSeconds - 15 * 60
            Logger.error("$logTag getSeekStartTime: use 15minutes ago ${DateUtil.secondToFormatString(ret)}")
        } else {
            Logger.error("$logTag getSeekStartTime: day HEAD ${DateUtil.secondToFormatString(0)}")
        }
        return ret
    }

    /**
     * With an event time set, returns the record behind the first ruler part containing it, bounds
     * inclusive; otherwise the first record. Parts come from `childUpdateTimeRulerView`, so this
     * matches only after the ruler has been built.
     */
    private fun getPlayTimeItem(): ACMEVideoTimeRecord? {
        return if (eventTimeMilliSecondsSince1970 >= 0) {
            viewModelState.value.timeParts.firstOrNull {
                val startMillis = (it.startTime + dayTimeStartSecondsProperty) * 1000
                val endMillis = (it.endTime + dayTimeStartSecondsProperty) * 1000
                val eventTime = eventTimeMilliSecondsSince1970
                val matched = startMillis <= eventTime && eventTime <= endMillis
                Logger.info("$logTag getPlayTimeItem: ${DateUtil.getDefaultFormatTime(eventTime)} in ${DateUtil.getDefaultFormatTime(startMillis)}..${DateUtil.getDefaultFormatTime(endMillis)}}")
                matched
            }?.source as ACMEVideoTimeRecord?
        } else {
            mAcmeVideoTimeRecords.firstOrNull()
        }
    }

    /**
     * Forwards the day offset to the registered callback, if any; the log is switched off by
     * `timeLog`.
     */
    fun syncCurrentTimeToOutSide(seconds: Int, location: String = "") {
        if (timeLog) {
            Logger.info(
                "$logTag syncCurrentTimeToOutSide:WHCMT:$location, currentTime=" + DateUtil.secondToFormatStringHHMM(
                    seconds.toLong(),
                    true
                )
            )
        }
        outSideUpdate?.invoke(seconds)
    }

    /**
     * Skips the fetch when the calendar already shows no recording for the day, then explains why:
     * offline cover first, otherwise "no content".
     */
    fun refreshVideoList(
        fromReload: Boolean = false,
        dayTimeStartSeconds: Long,
        eventTimeMilliseconds: Long
    ) {
        Logger.info("$logTag refreshVideoList() called with: fromReload = $fromReload, dayTimeStartSeconds = $dayTimeStartSeconds, eventTimeMilliseconds = $eventTimeMilliseconds")
        if (skipRefresh()) {
            if (noNetworkWithToast()) {
                showCoverOffline()
            } else if (!hasDotUnderLine(viewModelState.value.date)) {
                showNoContent()
            } else {
                Logger.error("$logTag refreshVideoList: error skipped not expected")
            }
            return
        }
        // Otherwise the refresh goes through the cancel-then-run chain.
        refreshVideoListWithCheck(fromReload, dayTimeStartSeconds, eventTimeMilliseconds)
    }

    /**
     * An empty dot map means the months are not loaded yet, so the refresh is not skipped; once
     * loaded, a day without a dot is skipped.
     */
    private fun skipRefresh(): Boolean {
        val date = viewModelState.value.date
        return if (viewModelState.value.dayUnderDotsListMap.isEmpty()) {
            false
        } else {
            !hasDotUnderLine(date)
        }.also { Logger.info("$logTag skipRefresh: $it") }
    }

    /**
     * Fetches the nickname only once; an existing name or a missing device leaves the state as it
     * is.
     */
    private suspend fun updateDeviceNameIFNeeded() {
        if (viewModelState.value.deviceName.isNotEmpty()) return
        val deviceService = ARouter.getInstance().navigation(IDeviceDataService::class.java)
        val device = deviceService.getDeviceByIotId(iotId, true) ?: return
        viewModelState.update {
            it.copy(deviceName = device.nickName)
        }
    }

    /**
     * Stores the caller's day start and event time, which arm `reload` and SD-card events. It also
     * moves the state's date to that day in the default time zone, keeping the current
     * second-of-day.
     */
    fun updateInputParams(eventTimeMilliseconds: Long, dayTimeStartSeconds: Long) {
        printInputParams(eventTimeMilliseconds, dayTimeStartSeconds)
        dayTimeStartSecondsProperty = dayTimeStartSeconds
        eventTimeMilliSecondsSince1970 = eventTimeMilliseconds
        val timeStr = getTimeStrFromSeconds(viewModelState.value.currentPlayTimeSeconds + dayTimeStartSeconds)
        viewModelState.update {
            it.copy(
                currentPlayTimeStrHHMMSS = timeStr,
                beginTimeOfThisDayInSeconds = dayTimeStartSeconds,
                date = dateToLocalDate(Date(dayTimeStartSeconds * 1000))
            )
        }
    }

    /**
     * 更新时间轴相关数据
     */
    internal fun updateTimeConcernData(location: String, newTimeSeconds: Int, printDebugLog: Boolean = true) {
        // `MutableStateFlow.update` may run this lambda more than once under contention; the side
        // call to `syncEventTimeMilliSeconds` writes the same values each time, so repeats do no
        // harm. With slide updates allowed, 43200 s gives a progress of 0.5.
        viewModelState.update { uiState ->
            val newSliderProgress = if (canUpdateSlideBar) {
                // Fraction of the day for the seek bar, 0 at midnight and 1 at 86400.
                val newSliderProgress = newTimeSeconds * 1.0f / oneDaySeconds
                newSliderProgress
            } else {
                uiState.seekBarProgress
            }
            val currentPlayTimeSeconds = newTimeSeconds.toLong()
            //准备跟新的play time
            //计算传进来秒的当前日期时间，年月日时分秒
            val timeStrFromSeconds = this@CardPlayerViewModel.getTimeStrFromSeconds(uiState.beginTimeOfThisDayInSeconds + currentPlayTimeSeconds)
            if (timeLog && printDebugLog) {
                Logger.info("$logTag updateTimeConcernData: location=$location, currentPlayTime=$timeStrFromSeconds currentPlayTimeSeconds=$currentPlayTimeSeconds")
            }
            // Keeps the stored event time equal to the ruler, so `reload` resumes where the ruler
            // stands.
            syncEventTimeMilliSeconds(newAddSec = newTimeSeconds, uiState.beginTimeOfThisDayInSeconds)
            uiState.copy(
                currentPlayTimeStrHHMMSS = timeStrFromSeconds,
                currentPlayTimeSeconds = currentPlayTimeSeconds,
                seekBarProgress = newSliderProgress,
            )
        }
    }

    /**
     * Logs the inputs; a non-positive event time is shown as "-1".
     */
    private fun printInputParams(eventTimeMilliseconds: Long, dayTimeStartSeconds: Long) {
        val eventTimeStr = if (eventTimeMilliseconds > 0L) {
            DateUtil.getDefaultFormatTime(eventTimeMilliseconds)
        } else {
            "-1"
        }
        Logger.error("$logTag syncEventTimeMilliSeconds refreshVideoList: dayTimeStartSeconds=${getTimeStrFromSeconds(dayTimeStartSeconds)}, eventTime=$eventTimeStr")
    }

    /**
     * Ends the drag at once, then on IO checks in order: no recordings, no network, an error state
     * (reload), a future time or end of day; only then does it stop the ruler loop and play the
     * chosen second.
     */
    override fun onTimeSelected(newTimeValue: Int) { // 放在后台检查,newTimeValue是距离本天零时间的s
        sliding = false
        viewModelScope.launch(Dispatchers.IO) {
            // 本身没有视频 优先级高不用检查
            if (!viewModelState.value.hasVideo) {
                updateTimeConcernData("onTimeSelected", newTimeValue, printDebugLog = false)
                syncCurrentTimeToOutSide(newTimeValue, "onTimeSelected1")
                showNoContent()
                return@launch
            }
            if (!networkConnected()) {
                updateTimeConcernData("onTimeSelected", newTimeValue, printDebugLog = false)
                syncCurrentTimeToOutSide(newTimeValue, "onTimeSelected2")
                showCoverOffline()
                return@launch
            }
            // 如果当前状态机有了错误 reload
            if (reloadWrapperWhenStateWrong(newTimeValue)) {
                return@launch
            }
            // 时间轴超出了视频界限
            if (combFutureTimeAndEOSHandle(newTimeValue)) {
                return@launch
            }
            // 都不满足 查询并且自动播放某一个时间点对应的视频
            stopTimeRulerJob()
            Logger.info("$logTag onTimeSelected: ${DateUtil.secondToFormatStringHHMM(newTimeValue.toLong())}")
            // Recorded before playback, so helpers can compare where playback lands with what was
            // asked.
            expectedPlaySeconds = newTimeValue.toLong()
            queryAndPlayVideo(newTimeValue.toLong(), true)
            // Shows the controls after playback is requested.
            togglePlayControl()
        }
    }

    /**
     * 未来时间或当天结束时的处理
     */
    private fun combFutureTimeAndEOSHandle(expectTime: Int): Boolean {
        // Both branches move the ruler, stop the player and choose the message by whether records
        // exist; true tells the caller to stop.
        Logger.info("$logTag combFutureTimeAndEOSHandle: ")
        if (isFutureTime(expectTime.toLong())) {
            updateTimeConcernData("combFutureTimeAndEOSHandle", expectTime.toLong().toInt(), printDebugLog = false)
            stopPlayer()
            if (mAcmeVideoTimeRecords.isEmpty()) {
                showNoContent()
            } else {
                showNoMoreVideo()
            }
            return true
        } else if (isEndOfDay(expectTime.toLong())) {
            updateTimeConcernData("combFutureTimeAndEOSHandle", expectTime.toLong().toInt(), printDebugLog = false)
            stopPlayer()
            if (mAcmeVideoTimeRecords.isEmpty()) {
                showNoContent()
            } else {
                showNoMoreVideo()
            }
            return true
        }
        return false
    }

    /**
     * Covers only the future case; the end-of-day check is left to the caller.
     */
    fun isFutureTimeHandle(expectTime: Int): Boolean {
        Logger.info("$logTag combFutureTimeAndEOSHandle: ")
        if (isFutureTime(expectTime.toLong())) {
            updateTimeConcernData("combFutureTimeAndEOSHandle", expectTime.toLong().toInt(), printDebugLog = false)
            stopPlayer()
            if (mAcmeVideoTimeRecords.isEmpty()) {
                showNoContent()
            } else {
                showNoMoreVideo()
            }
            return true
        }
        return false
    }

    /**
     * 状态机处于错误状态（无内容除外）时，同步时间并重新加载
     */
    fun reloadWrapperWhenStateWrong(expectTime: Int): Boolean {
        // Error states other than "no content" store the chosen second and reload from it; "no
        // content" goes on to the normal checks.
        Logger.info("$logTag reloadWrapperWhenStateWrong: ")
        if (viewModelState.value.cardPlayerErrorType != CardPlayerErrorType.NONE
            && viewModelState.value.cardPlayerErrorType != CardPlayerErrorType.HAS_NO_CONTENT
        ) {
            // Stored first, because `reload` reads the event time when it refreshes.
            syncEventTimeMilliSeconds(expectTime, viewModelState.value.beginTimeOfThisDayInSeconds)
            reload()
            return true
        }
        return false
    }

    /**
     * Sets the flag before cancelling, so the loop also stops at its next check. The join waits
     * for any iteration in progress, and the field is then nulled.
     */
    suspend fun stopTimeRulerJob() {
        // 停止更新时间轴
        changeStopUpdateTimeRuler(true, "stopTimeRulerJob")
        loopUpdateTimeRulerJob?.cancel()
        loopUpdateTimeRulerJob?.join()
        loopUpdateTimeRulerJob = null
    }

    /**
     * Returns the raw network state with no toast, unlike `noNetworkWithToast`.
     */
    fun networkConnected(): Boolean {
        // 检测网络是否可用
        return WIFIUtil.isNetworkConnected(GlobalProperties.application())
    }

    /**
     * Reads `DeviceSleepSwitch`: a failed read gives -1 and a missing or non-Int value gives -2.
     * Only 1 counts as powered off; that case hides loading, shows a toast, sets `hasVideo` to
     * false and returns true.
     */
    private suspend fun checkDeviceOnOffStatus(): Boolean {
        val ipcDeviceService: IPCDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)

        val sleepSwitch = ipcDeviceService.readDeviceProperty(iotId, "DeviceSleepSwitch").let {
            if (it.success) {
                val data = it.data
                if (data is JSONObject) {
                    if (data.get("value") is Int) { // 写成@NonNull 如果value不存在 就会crash！
                        data.getIntValue("value")
                    } else -2
                } else -2
            } else -1
        }

        Logger.error("$logTag refreshVideoList: sleepSwitch=$sleepSwitch")

        // 1: 表示设备关机

        if (sleepSwitch == 1) {
            Logger.error("$logTag refreshVideoList: device is turn off!!! sleepSwitch=$sleepSwitch")
            // 设备关机，停止loading
            showOrDismissLoadingAndClearError("refreshVideoList", show = false)
            // 提示设备已关机
            safeShowToast(GlobalProperties.application().getString(R.string.tf_play_device_turn_off), true)
            // 不再请求列表
            viewModelState.update {
                it.copy(
                    hasVideo = false
                )
            }
            return true
        }

        return false
    }

    /**
     * 判断是否已有网络连接，无网络时提示
     * @return 无网络时返回true
     */
    fun noNetworkWithToast(): Boolean {
        // Returns true when there is no network and shows a toast in that case.
        val status = WIFIUtil.isNetworkConnected(GlobalProperties.application())
        if (!status) {
            safeShowToast(R.string.sm_tf_check_network, true)
        }
        Logger.info("$logTag checkNetwork: $status")
        return !status
    }

    /**
     * Returns false for a month already cached or when there is no controller. Otherwise it
     * suspends until `getFreshDotStr` calls back and returns its success flag; only a success is
     * cached, so failed months are asked again next time.
     */
    suspend fun updateDotUnder(key: String, monStr: String): Boolean {
        Logger.info("$logTag updateDotUnder() called with: key = $key, monStr = $monStr, mDeviceController=$mDeviceController")
        val deviceController = mDeviceController ?: return false
        // 监听返回结果 更新viewModelState
        val hasData = (viewModelState.value.dayUnderDotsListMap.get(key))
        // A cached month, even one cached with an empty result, is not queried again.
        if (hasData == null) {
            Logger.info("$logTag updateDotUnder() called with: key = $key, monStr = $monStr, hasData is null")
            return suspendCoroutine { block ->
                getFreshDotStr(monStr, deviceController, iotId) { success, result ->
                    Logger.info("$logTag updateDotUnder: success=$success, result=$result, key=$key, monStr=$monStr")
                    if (success) {
                        // 只有成功的时候 才会改变
                        viewModelState.value.dayUnderDotsListMap.put(key, result)
                        // 复制一份map，这样状态才会响应
                        val newMap = linkedMapOf<String, String>().apply { putAll(viewModelState.value.dayUnderDotsListMap) }
                        // Puts a new map instance into the state; the result was first added to
                        // the existing map, which the new one copies.
                        viewModelState.update { state ->
                            state.copy(
                                dayUnderDotsListMap = newMap
                            )
                        }
                    }
                    block.resume(success)
                }
            }
        } else {
            Logger.info("$logTag updateDotUnder() called with: key = $key, monStr = $monStr, hasData=$hasData")
            return false
        }
    }

    /**
     * Marks the drag so the loop stops feeding the outside callback. With recordings it stops the
     * ruler loop and then runs `TimeChangedDismissCoroutine` in its own coroutine.
     */
    override fun onTimeChanged(newTimeSeconds: Int) {
        sliding = true
        viewModelScope.launch(Dispatchers.IO) {
            if (!viewModelState.value.hasVideo) return@launch
            stopTimeRulerJob()
            viewModelScope.launch(Dispatchers.IO) {
                TimeChangedDismissCoroutine(this@CardPlayerViewModel).run()
            }
        }
    }

    /**
     * Read by the ruler before it lets the user drag; recording turns it off.
     */
    override fun canSlide(): Boolean {
        return viewModelState.value.canSlide;
    }

    /**
     * Shows the controls and explains that sliding is blocked while recording.
     */
    fun onClickCanNotSlideCover() {
        togglePlayControl()
        safeShowToast(R.string.sm_tf_in_recording)
    }

    /**
     * Unmuting is refused while the speed is above 1, for example muted at 2.0; muting is always
     * allowed. The controller is told first, then the state.
     */
    fun onClickMuteButton() {
        togglePlayControl()

        val oldMute = viewModelState.value.bottomBarData.mute
        if (oldMute && viewModelState.value.bottomBarData.speed > 1.0f) {
            safeShowToast(R.string.sm_tf_speed_gt_one_can_not_open_volume)
            return
        }
        val newMuteStatus = !oldMute
        Logger.info("$logTag onClickMuteButton: newMuteStatus=$newMuteStatus")

        mDeviceController?.setMute(newMuteStatus)
        viewModelState.update {
            it.copy(bottomBarData = it.bottomBarData.copy(mute = newMuteStatus))
        }
    }

    private fun onActivityDestroy() {
        Logger.info("$logTag destroy: $iotId")
    }

    /**
     * Runs on IO and returns at once for the same day. Otherwise it resets the ruler to 0, clears
     * the records, stops the player and waits for the loop to end. It then checks network, SD card
     * and the day's dot before connecting and refreshing with no event time.
     */
    fun changeDate(date: LocalDate) {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.info("$logTag changeDate: $date")
            val timeInSecond = localDateToDate(date).time / 1000
            // Compares the day's start in epoch seconds, in the default zone.
            if (viewModelState.value.beginTimeOfThisDayInSeconds == timeInSecond) {
                Logger.info("$logTag changeDate: return")
                return@launch
            }
            viewModelState.update {
                it.copy(
                    beginTimeOfThisDayInSeconds = timeInSecond, date = date
                )
            }

            updateTimeConcernData("changeDate", 0)

            syncCurrentTimeToOutSide(0, "changeDate")

            mAcmeVideoTimeRecords.clear()
            stopPlayer()

            loopUpdateTimeRulerJob?.let {
                it.cancel()
            }

            // Joining ensures no late loop iteration writes the old day's time after the reset.
            loopUpdateTimeRulerJob?.join()
            Logger.info("$logTag changeDate: $date after join")

            if (noNetworkWithToast()) {
                showCoverOffline()
                return@launch
            }
            if (checkDeviceStatus("changeDate")) {
                Logger.error("$logTag changeDate: device not normal")
                return@launch
            }

            // Taken from cached dots; a month not loaded yet reads as no recordings here.
            val thisDateHasDataTag = hasDotUnderLine(date)
            viewModelState.update {
                it.copy(
                    cardPlayerErrorType = CardPlayerErrorType.NONE,
                    hasVideo = thisDateHasDataTag,
                    timeParts = arrayListOf()
                )
            }

            updateTimeConcernData("changeData", 0)

            Logger.info("$logTag changeDate: date=$date, thisDayHasVideo=$thisDateHasDataTag")
            if (!thisDateHasDataTag) {
                showNoContent()
                return@launch
            }

            Logger.info("$logTag changeDate: refreshVideoList")
            // Refreshes only after a connect succeeds; the event time -1 makes the start today's
            // "15 minutes ago" or 0 for other days.
            connectDevice("changeDate") {
                refreshVideoList(dayTimeStartSeconds = timeInSecond, eventTimeMilliseconds = -1)
            }
        }
    }

    /**
     * Photo checks run before asking for permission; on refusal only a toast is shown.
     */
    fun onTakePhoto() {
        if (!canOperateThisPhotoAction()) {
            return
        }
        getWriteStoragePermission({
            togglePlayControl()
            snapshot()
        }, {
            safeShowToast(R.string.sm_tf_record_permission_request)
        })
    }

    /**
     * Recording is refused above normal speed, with a toast.
     */
    private fun canTakeVideo(): Boolean {
        val speedGT1 = viewModelState.value.bottomBarData.speed > 1.0f
        Logger.info("$logTag canTakeVideo: speedGT1=$speedGT1")
        if (speedGT1) {
            safeShowToast(R.string.sm_tf_speed_great_than_one)
        }
        return !speedGT1
    }

    /**
     * Recording needs no error, no buffering and active playback: PLAY on the button means paused,
     * which is refused. Each failing reason gets its own toast.
     */
    private fun canOperateThisUIAction(): Boolean {
        val canOperate = viewModelState.value.cardPlayerErrorType == CardPlayerErrorType.NONE && !viewModelState.value.buffering && viewModelState.value.playButtonStatus != PlayButtonStatus.PLAY
        Logger.info("$logTag canOperateThisUIAction: $canOperate")
        if (viewModelState.value.buffering) {
            safeShowToast(R.string.sm_tf_loading, false)
        }
        if (viewModelState.value.playButtonStatus == PlayButtonStatus.PLAY) {
            safeShowToast(R.string.sm_tf_record_forbidden, false)
        }
        return canOperate
    }

    /**
     * Unlike recording, a snapshot is allowed while paused.
     */
    private fun canOperateThisPhotoAction(): Boolean {
        val canOperate =
            viewModelState.value.cardPlayerErrorType == CardPlayerErrorType.NONE && !viewModelState.value.buffering
        Logger.info("$logTag canOperateThisUIAction: $canOperate")
        if (viewModelState.value.buffering) {
            safeShowToast(R.string.sm_tf_loading, false)
        }
        return canOperate
    }

    /**
     * The checks run inside `startOrStopRecordingMp4`, and only when starting, so stopping is
     * always possible.
     */
    fun onTakeVideo() {
        getWriteStoragePermission({
            togglePlayControl()
            startOrStopRecordingMp4()
        }, {
            safeShowToast(R.string.sm_tf_record_permission_request)
        })
    }

    /**
     * 获取写入外部存储的权限
     */
    private fun getWriteStoragePermission(havePermission: () -> Unit, notHavePermission: () -> Unit) {
        // Runs the permission check on the main thread, as permission prompts need the UI.
        viewModelScope.launch(Dispatchers.Main) {
            com.fenberix.main.msg.data.getWriteStoragePermissionCheck(havePermission, notHavePermission)
        }
    }

    /**
     * Saves to a new image path from `FileUtil`; on success the file is handed to `snapshotSave`
     * on IO, on failure a toast is shown.
     */
    private fun snapshot() {
        mDeviceController?.apply {
            val path = FileUtil.createSaveFilePath(
                GlobalProperties.application() as Context, FileUtil.MediaType.IMAGE
            )
            snapshot(
                path, object : ACMEFenrofenDeviceListener {
                    override fun onSuccess(message: String) {
                        Logger.info("$logTag snapshot onSuccess: $message")
                        viewModelScope.launch(Dispatchers.IO) {
                            snapshotSave(path)
                        }
                    }

                    override fun onFailed(message: String) {
                        Logger.info("$logTag snapshot onFailed: $message")
                        safeShowToast(R.string.sm_tf_take_photo_fail)
                    }

                })
        }
    }

    private fun startOrStopRecordingMp4() {
        mDeviceController?.apply {
            // Toggles recording: not recording starts a new MP4 after the checks; recording stops
            // it.
            if (!isRecordingMp4) {
                if (!canOperateThisUIAction()) {
                    return@apply
                }
                if (!canTakeVideo()) {
                    return@apply
                }
                // Set before the SDK call, so a second tap during start stops instead of starting
                // twice.
                isRecordingMp4 = true
                viewModelState.update { it.copy(bottomBarData = it.bottomBarData.copy(inTakeVideo = false)) }
                val path = FileUtil.createSaveFilePath(GlobalProperties.application() as Context)
                file = path
                try {
                    startRecordMP4(path, object : ACMEFenrofenDeviceListener {
                        override fun onSuccess(message: String) {
                            Logger.info("$logTag startRecordMP4 onSuccess() called with: var1 = $message")
                            // The timer starts only after the device confirms the recording.
                            viewModelScope.launch(Dispatchers.IO) {
                                recordingTimer()
                            }
                        }

                        override fun onFailed(message: String) {
                            Logger.info("$logTag startRecordMP4 onFailed() called with: var1 = $message")
                            isRecordingMp4 = false
                            safeShowToast(R.string.sm_tf_record_fail)
                            resetVideoRecordState()
                        }

                    }, object : ACMEFenrofenDeviceRecordMp4Listener {
                        override fun RecordMp4Interrupt(var1: Int) {
                            Logger.info("$logTag RecordMp4Interrupt: $var1")
                        }
                    })
                } catch (e: Exception) {
                    // A throw from the SDK call is handled like a failure callback.
                    isRecordingMp4 = false
                    e.printStackTrace()
                    safeShowToast(R.string.sm_tf_record_fail)
                    resetVideoRecordState()
                }
            } else {
                stopRecordMp4()
            }
        }

    }

    private fun hideCoverStateView() {
    }

    fun downloadCurrent() {
    }

    private fun startHeartBeatJob() {
        // At most one heartbeat loop runs; a second call while it is active returns.
        if (heartBeatJob?.isActive == true) return
        heartBeatJob = viewModelScope.launch(Dispatchers.IO) {
            // The stream's heartbeat goes out at once, then every 30 s until heartBeatJobFlag is cleared.
            heartBeatJobFlag = true
            // Ends when the flag is cleared or the job is cancelled.
            while (heartBeatJobFlag && isActive) {
                ARouter.getInstance().navigation(IPCDeviceService::class.java).streamHeartBeat(iotId)
                delay(30_000)
            }
        }
    }

    /**
     * 终点停止录制
     */
    internal fun stopRecordMp4() {
        // Does nothing without a controller or when no recording runs. The flag is cleared before
        // the SDK call, so repeated calls make one stop request.
        Logger.info("$logTag stopRecordMp4() called $mDeviceController")
        val mDeviceController = this.mDeviceController ?: return
        if (!isRecordingMp4) {
            Logger.info("$logTag stopRecordMp4: not operate cause no video in recording")
            return
        }
        isRecordingMp4 = false
        // Read only for the log.
        val recordTime = viewModelState.value.bottomBarData.timeSeconds

        Logger.info("$logTag stopRecordMp4: recordTime=$recordTime")

        mDeviceController.stopRecordMP4(object : ACMEFenrofenDeviceListener {
            override fun onSuccess(msg: String?) {
                // The album copy is made before the tip is shown.
                file?.let { FileUtil.saveFileToAlbum(it, GlobalProperties.application()) }
                Logger.info("$logTag stopRecordMp4: success $file")

                // Shows the tip now if the screen is visible, otherwise defers it to the next
                // resume.
                if (activityResumed) {
                    notifyRecordSuccess()
                } else {
                    whenResumeNotifyRecordSuccess = true
                }
            }

            override fun onFailed(msg: String?) {
                // 录制失败后需要删除或重置一些状态：
                // 1. 删除此次操作的录制视频文件（避免可能有已经写入的视频文件需要删除）
                val success = File(file).delete()
                Logger.info("$logTag stopRecordMp4: deleteResult=$success")
                // 2. 吐司提示
                safeShowToast(R.string.sm_tf_record_fail)
                // 3. 重置录制状态
                resetVideoRecordState()
            }
        })
    }

    /**
     * Clears the recording UI and lets the ruler be dragged again.
     */
    private fun resetVideoRecordState() {
        Logger.info("$logTag resetVideoRecordState: ")
        viewModelState.update {
            it.copy(
                bottomBarData = it.bottomBarData.copy(
                    timeStr = null,
                    successTip = null,
                    showVideo = false,
                    inTakeVideo = false
                ),
                canSlide = true
            )
        }
    }

    // 显示保存成功提示，2 秒后恢复录制状态
    private fun notifyRecordSuccess() {
        // The tip stays 2 seconds, then the whole recording UI is reset.
        viewModelScope.launch(Dispatchers.IO) {
            viewModelState.update {
                it.copy(
                    bottomBarData = it.bottomBarData.copy(
                        timeStr = null,
                        inTakeVideo = false,
                        successTip = getString(R.string.sm_tf_player_video_save)
                    )
                )
            }
            delay(2000)
            resetVideoRecordState()
        }
    }

    /**
     * Resolves a string through the application context, so no activity is needed.
     */
    internal fun getString(id: Int): String {
        return GlobalProperties.application().getString(id)
    }

    /**
     * 一些截图处理
     */
    fun previewBitmap() {
        // Opens the capture preview route with the URI; with no URI nothing happens.
        _captureUri?.let { uri ->
            ARouter.getInstance()
                .build("/capturePreview/activity")
                .withString("uri", uri)
                .navigation()
        }
    }

    /**
     * Fills the state with fixed sample strings and flags for the bottom bar.
     */
    fun updatePreviewData2() {
        viewModelState.update { it ->
            it.copy(cardPlayerErrorType = CardPlayerErrorType.NONE,
                deviceName = "YOU SEEE",
                bottomBarData = it.bottomBarData.copy(
                    successTip = "完成录制",
                    inTakeVideo = true,
                    showPhoto = true,
                )
            )
        }
    }

    /**
     * Like `updatePreviewData2`, but also disables sliding and leaves the device name and error
     * type alone.
     */
    fun updatePreviewData() {
        viewModelState.update { it ->
            it.copy(
                canSlide = false,
                bottomBarData = it.bottomBarData.copy(
                    successTip = "完成录制",
                    inTakeVideo = true,
                    showPhoto = true,
                )
            )
        }
    }

    fun keepScreenLight() {

    }

    fun stopScreenLight() {

    }

    fun setTextureView(playerTextureView: FrameLayout) {
    }

    /**
     * Stops seek-bar updates from playback so the drag is not overwritten, shows the controls and
     * stops the ruler loop on IO.
     */
    fun onSlideBarChangeBegin(input: Float) {
        canUpdateSlideBar = false
        // 开始拖动时切换播放控制
        togglePlayControl()

        viewModelScope.launch(Dispatchers.IO) {
            stopTimeRulerJob()
        }
    }

    fun onSlideBarChangeFinish(input: Float) {
        // Cancels the previous finish handler; the new one starts only after the old one has
        // finished, so two never run together.
        onSlideBarChangeFinish?.cancel()
        viewModelScope.launch(Dispatchers.IO) {
            onSlideBarChangeFinish?.join()
            onSlideBarChangeFinish = viewModelScope.launch(Dispatchers.IO) {
                SlideBarChangeFinishCoroutine(this@CardPlayerViewModel, input).run()
            }
        }
    }

    /**
     * Asks the device service once, with no retry; an unsuccessful reply counts as not online.
     */
    private suspend fun deviceNotOnline(): Boolean {
        val resSessionData = ARouter
            .getInstance()
            .navigation(IPCDeviceService::class.java)
            .checkDeviceOnlineNoRetry(iotId)
        Logger.info("$logTag deviceNotOnline: ${!resSessionData.success}, data=${resSessionData.data}")
        return !resSessionData.success
    }

    // 主动停止播放器
    internal fun stopPlayer() {
        // STOPPED is set before returning, so a following `startPlaybackSDCard` starts a new
        // session instead of seeking. The SDK stop runs after the ruler loop has ended; its
        // results are ignored.
        Logger.info("$logTag stopPlayer: in $mDeviceController")
        val deviceController = mDeviceController ?: return
        playerAsyncState = PlayerAsyncState.STOPPED
        viewModelScope.launch(Dispatchers.IO) {
            Logger.info("$logTag stopPlayer: happened")
            stopTimeRulerJob()
            deviceController.stopPlaybackSDCard(
                object : ACMEFenrofenDeviceListener {
                    override fun onSuccess(msg: String?) {
                    }

                    override fun onFailed(msg: String?) {
                    }
                }
            )
        }
    }

    private fun wakeUpDevice() {

    }

    /**
     * Unregisters from EventBus and closes the ruler thread; `viewModelScope` is cancelled by the
     * framework.
     */
    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
        updateTimeRulerContext.close()
    }

    fun wrappedOnDateSwitch(firstDate: LocalDate, loadFinish: () -> Unit = {}) {
        // Date switching is blocked while recording, with the same toast as the ruler.
        if (!viewModelState.value.canSlide) {
            onClickCanNotSlideCover()
            return
        }
        // Loads dots for the shown month and one neighbour, then runs the caller's callback.
        loadCurrentPageDot(firstDate) { loadFinish() }
    }

    /**
     * Shown by the UI when the speed is changed while paused.
     */
    fun showCanNotChangeSpeedToast() {
        safeShowToast(R.string.sm_tf_in_pause_can_not_change_speed)
    }

    ///////////////////////////////////////
    /// 定时任务
    ///////////////////////////////////////
    fun setTimerUpdateCallback(function: (currentSeconds: Int) -> Unit) {
        // Replaces any earlier callback and pushes the current position at once, so the outside
        // view starts in sync.
        outSideUpdate = function
        syncCurrentTimeToOutSide(
            viewModelState.value.currentPlayTimeSeconds.toInt(),
            "first setTimerUpdateCallback"
        )
    }
}
