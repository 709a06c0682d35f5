/*
 * Plays a device event's cloud video and keeps a bottom-bar UI model in step with the player.
 * play() checks that the event has a video URL. startPlayWithPreRoll then looks up the device on a
 * private handler thread, records the duration and event time, requests an M3U8 file and starts
 * the player. The player reports back through onStateChanged, which starts or stops a
 * progress-polling job gated by canUpdateProgressBar. A drag only moves the UI model; seekTo then
 * replays the same file from the event time plus the dragged offset. setInitData must come first,
 * because playerView and iotId start empty.
 */
package com.fenberix.main.mearui.videoplayer.vm

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.DeviceBean
import com.acme.service.IDeviceDataService
import com.acme.service.fenrofen.IFenroFenService
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.extension.string
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.MRCloudPlayer
import com.fenberix.main.msg.data.DeviceEventRepository
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.EventRepository
import com.fenberix.main.msg.data.MockUtils
import com.fenberix.msg.R
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * As IPlayerStateChangedListener it receives the player's state changes, and as
 * ActivityBackPressedHandler it tears the player down before the activity finishes.
 */
class CloudPlayerViewModel : ViewModel(), IPlayerStateChangedListener, ActivityBackPressedHandler {

    internal val logTag = "devuser->mr->" + this::class.java.simpleName

    private val eventRepo: EventRepository = MockUtils.getEventRepo(DeviceEventRepository())

    /**
     * Volatile because it is set by setInitData, read on the handler, main and IO threads, and
     * cleared from an IO coroutine in release.
     */
    @Volatile
    private var playerView: MRCloudPlayer? = null

    /**
     * Holds the last state reported to onStateChanged; seekTo and playOrPause read it.
     */
    @Volatile
    private var playerState: PlayerState = PlayerState.UN_INIT

    /**
     * Video length in seconds, taken from the event when a start runs; while it is null, drags and
     * seeks do nothing.
     */
    internal var durationSeconds: Int? = null

    /**
     * 相对0点开始的秒数
     */
    internal var eventStartSeconds: Int? = null

    private val NO_DURATION = -1L

    /**
     * Gate read by the polling loop in updateProgress. It is cleared by drag, seek, pause,
     * buffering, finish and release, and set on PLAYING/READY or resume.
     */
    @Volatile
    var canUpdateProgressBar: Boolean = false

    /**
     * The current polling job; it is replaced under progressMutex only after the previous job has
     * been cancelled and joined.
     */
    private var progressJob: Job? = null

    /**
     * Only the PLAYING/READY branch of onStateChanged takes this lock while swapping progressJob.
     */
    private val progressMutex = Mutex()

    /**
     * Auto-hide timer for the play controls; each toggle cancels the previous one.
     */
    @Volatile
    private var dismissJob: Job? = null

    /**
     * Cancelled before every new start, so a start still queued on the handler thread never runs.
     */
    private var playJob: Job? = null

    /**
     * Bound to the HandlerThread created in init; play and seek coroutines run on it one after
     * another, in the order they were posted.
     */
    private lateinit var handler: Handler

    /**
     * Camera info and file path are stored only when a start reaches the player; seekTo returns
     * quietly while either is null.
     */
    private var mACMECameraInfo: ACMECameraInfo? = null
    private var mFilePath: String? = null

    /**
     * Calendar fields of the event time, with the month kept zero-based for getTimeStr.
     */
    private var eventTime: EventTime? = null

    /**
     * progressJob runs in its own IO scope, so it must be cancelled here explicitly. quitSafely
     * stops the play/seek thread after it has delivered the messages already due.
     */
    override fun onCleared() {
        super.onCleared()
        Logger.info("$logTag onCleared: ")
        progressJob?.cancel()
        handler.looper.quitSafely()
    }

    /**
     * Stops polling first (clear flag, cancel, join) so the loop no longer reads the player. Only
     * then stops the player, detaches the listener and clears playerView.
     */
    private fun release() {
        Logger.info("$logTag release: ")
        playerView?.apply {
            viewModelScope.launch(Dispatchers.IO) {
                Logger.info("$logTag release: progressJob start stop")
                canUpdateProgressBar = false
                progressJob?.cancel()
                progressJob?.join()
                Logger.info("$logTag release: progressJob finish stop")
                stop()
                release()
                this@apply.setOnPlayerStateChangedListener(null)
                // With playerView null, seekTo, playOrPause, restart and changeSpeed all return
                // early afterwards.
                this@CloudPlayerViewModel.playerView = null
                Logger.info("$logTag onCleared: finish")
            }
        }
    }

    /**
     * Applies the position chosen by updateProgressByUserDrag by restarting the same file at a
     * timestamp. If any stored piece is missing, it exits before loading is shown.
     */
    fun seekTo() {
        viewModelScope.launch(handler.asCoroutineDispatcher("seek")) {
            val tmpPlayerView = playerView ?: return@launch
            val tmpFilePath  = mFilePath ?: return@launch
            val tmpACMECameraInfo = mACMECameraInfo ?: return@launch
            val tmpEventTime = eventTime ?: return@launch
            showLoading(true)
            Logger.info("$logTag seekTo:progress:${viewModelState.value.currentProgress}")
            // Clearing the gate and joining lets the polling loop exit, so stale progress cannot
            // overwrite the dragged position before the replay.
            canUpdateProgressBar = false
            progressJob?.join()

            // Offset in whole seconds, truncated. For example, 60 s at progress 0.25 gives
            // 1000*60*0.25 = 15000, then 15000/1000f = 15.0, so 15. Both branches below replay
            // from that timestamp and differ only in their logging.
            durationSeconds?.let { duration ->
                eventStartSeconds?.let { eventStartSeconds ->
                    val tmp =
                        (((1000 * duration * viewModelState.value.currentProgress).toInt()) / 1000f).toInt()
                    val tmpPlayerState = playerState
                    if (tmpPlayerState === PlayerState.FINISH) {
                        Logger.info("$logTag seekTo: 1 restart and seekTo ${viewModelState.value.currentProgress}")
                        val tmp2 = tmp
                        val otp = getTimeStr(tmpEventTime, tmp2)
                        Logger.info("$logTag seekTo: 1 duration=${durationSeconds.toString()} eventStartSeconds=${this@CloudPlayerViewModel.eventStartSeconds.toString()}, mSeekString=${otp}")
                        tmpPlayerView.play(tmpFilePath, otp, tmpACMECameraInfo)
                    } else {
                        Logger.info("$logTag seekTo: seekTo and resume seekTo ${viewModelState.value.currentProgress}")
                        val tmp2 = tmp
                        val otp = getTimeStr(tmpEventTime, tmp2)
                        Logger.info("$logTag seekTo: duration=${durationSeconds.toString()} eventStartSeconds=${this@CloudPlayerViewModel.eventStartSeconds.toString()}, mSeekString=${otp}")
                        tmpPlayerView.play(tmpFilePath, otp, tmpACMECameraInfo)
                    }
                    Logger.info("$logTag player2 3 vm.hashCode=${this@CloudPlayerViewModel.hashCode()} set playButtonStatus to play  PlayButtonStatus.PAUSE")
                    // PAUSE means the button offers pause, i.e. playback is running; playOrPause
                    // reads it that way.
                    viewModelState.update { it.copy(playButtonStatus = PlayButtonStatus.PAUSE) }
                }
            }
        }
    }

    /**
     * Builds a yyyyMMddHHmmss seek string, always 14 digits for four-digit years. Calendar.MONTH
     * is zero-based, hence the +1. The offset is carried into the minutes and above, so 50 s plus
     * a 20 s offset gives second 10 of the next minute.
     */
    private fun getTimeStr(tmpEventTime: EventTime, tmp2: Int): String {
        val cal = Calendar.getInstance()
        cal.set(
            tmpEventTime.year, tmpEventTime.month, tmpEventTime.day,
            tmpEventTime.hour, tmpEventTime.minute, tmpEventTime.seconds + tmp2
        )
        // A fixed locale keeps the digits ASCII whatever the device language.
        val otp = String.format(
            Locale.CHINA, "%04d%02d%02d%02d%02d%02d",
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)
        )
        return otp
    }

    /**
     * Changes only the UI model, not the player; seekTo applies it later. Example: 120 s at 0.5
     * gives 60 s and currentProgress 0.5. A negative product is ignored, but the gate is still
     * cleared.
     */
    fun updateProgressByUserDrag(progress: Float) {
        durationSeconds?.let { duration ->
            canUpdateProgressBar = false
            val seconds = (duration * progress).toLong()
            Logger.info("$logTag updateProgressByUserDrag: $seconds")
            if (seconds >= 0) {
                val tmp = transMSToStringMMSS(seconds)
                viewModelState.update { it.copy(currentTime = tmp, currentProgress = progress) }
                Logger.info("$logTag updateProgressByUserDrag: seconds=$seconds, currentTime=${viewModelState.value.currentTime},progress=${viewModelState.value.currentProgress}")
            }
        }
    }

    /**
     * Runs in a fresh IO scope, not viewModelScope. Each pass collects the conflated progress flow
     * through UpdateProgressCollector, which may set shouldStop. After a 200 ms pause it
     * re-collects unless stopped. The gate and cancellation are checked only between passes.
     */
    private fun updateProgress(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            val tmpPlayer: MRCloudPlayer = (playerView) ?: return@launch
            while (true) {
                if (!canUpdateProgressBar) {
                    break
                }
                if (!isActive) {
                    break
                }
                // A fresh flag each pass, so an old stop request cannot end a later pass.
                val shouldStop = Ref.BooleanRef()
                tmpPlayer.progressFlow().conflate().collect(UpdateProgressCollector(vm = this@CloudPlayerViewModel, shouldStop, scope = this))
                delay(200L)
                if (shouldStop.element) break
            }
        }
    }

    /**
     * Loading and the PAUSE status appear at once on the caller's thread; the device lookup and
     * player calls run on the handler thread.
     */
    private fun startPlayWithPreRoll(event: EditableEventBean, fromRestart: Boolean) {
        Logger.info("$logTag startPlayWithPreRoll")
        val tmpPlayerView = playerView ?: return
        showLoading(true)
        // The event is stored on the current model without an emission; restart reads it back from
        // there.
        viewModelState.value.bean = event
        tmpPlayerView.setOnPlayerStateChangedListener(this)
        viewModelState.update { it.copy(playButtonStatus = PlayButtonStatus.PAUSE) }
        playJob?.cancel()
        playJob = viewModelScope.launch(handler.asCoroutineDispatcher("play")) {
            val deviceDataService = ARouter.getInstance().navigation(IDeviceDataService::class.java)
            // Looks the device up by the iotId from setInitData; with no device or no camera info,
            // playback does not start.
            val deviceBean: DeviceBean? = deviceDataService.getDeviceByIotId(iotId, true)
            if (deviceBean != null) {
                val cameraInfo: ACMECameraInfo = deviceBean.fenroFenExtend ?: return@launch
                val tmpFilePath = FileUtil.createSaveFilePath(GlobalProperties.application(), FileUtil.MediaType.M3U8)
                durationSeconds = event.fenroFenMsgObj?.videoDuration
                event.eventTime?.let {
                    val tmpStartTime = DateUtil.getDateStartTime(it)
                    val tmpEventStartTime = it.time
                    // Seconds since that day's midnight; an event at 08:30:15 gives 8*3600 + 30*60
                    // + 15 = 30615.
                    eventStartSeconds = ((tmpEventStartTime - tmpStartTime) / 1000).toInt()
                    val tmp = Calendar.getInstance()
                    tmp.time = it
                    eventTime = EventTime(
                        tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH),
                        tmp.get(Calendar.HOUR_OF_DAY), tmp.get(Calendar.MINUTE), tmp.get(Calendar.SECOND)
                    )
                }
                val tmpEventTime = eventTime
                // Empty when the event has no time; the value is only logged here.
                val mSeekString = if (tmpEventTime == null) {
                    ""
                } else {
                    getTimeStr(tmpEventTime, 0)
                }

                Logger.info("$logTag startPlayWithPreRoll: duration=${durationSeconds.toString()} eventStartSeconds=${eventStartSeconds.toString()},eventStartSecondsStr=${DateUtil.secondToFormatStringHHMM(eventStartSeconds?.toLong() ?: 0)}, mSeekString=${mSeekString}")
                // Called with the video URL and the new file path before the player is pointed at
                // that same path.
                ARouter.getInstance().navigation(IFenroFenService::class.java).getM3U8Path(
                    event.fenroFenMsgObj?.videoUrl, tmpFilePath
                )
                mACMECameraInfo = cameraInfo
                mFilePath = tmpFilePath
                // The player is stopped before it starts again from offset "0" on the new file.
                tmpPlayerView.stop()
                tmpPlayerView.play(tmpFilePath, "0", cameraInfo)
            }
        }
    }

    /**
     * A progress of exactly 0 (a fresh start, or after FINISH reset it) triggers a full restart
     * instead of a toggle. Otherwise a PLAY status means paused, so it resumes (or restarts after
     * FINISH); a PAUSE status pauses.
     */
    fun playOrPause() {
        val tmpPlayerView = playerView ?: return
        if (viewModelState.value.currentProgress == 0f) {
            restart()
            return
        }
        val newButtonStatus =
            if (viewModelState.value.playButtonStatus === PlayButtonStatus.PLAY) PlayButtonStatus.PAUSE
            else PlayButtonStatus.PLAY
        Logger.info("$logTag playerState=${playerState}")
        if (newButtonStatus === PlayButtonStatus.PLAY) {
            canUpdateProgressBar = false
            tmpPlayerView.pause()
        } else {
            canUpdateProgressBar = true
            if (playerState === PlayerState.FINISH) {
                restart()
            } else {
                tmpPlayerView.resume()
            }
        }
        viewModelState.update { it.copy(playButtonStatus = newButtonStatus) }
    }

    /**
     * Replays the event that startPlayWithPreRoll stored in the model.
     */
    fun restart() {
        if (playerView == null) {
            return
        }
        startPlayWithPreRoll(viewModelState.value.bean, true)
    }

    /**
     * playerState is written straight away. BUFFERING and FINISH clear the gate in a main-scope
     * coroutine, so the clear lands a little later.
     */
    override fun onStateChanged(state: PlayerState) {
        Logger.info(
            logTag, "onStateChanged: lastState=$playerState, state=$state"
        )
        playerState = state


        if (state === PlayerState.BUFFERING) {
            viewModelScope.launch {
                canUpdateProgressBar = false
            }
        }
        if (state === PlayerState.FINISH) {
            viewModelScope.launch {
                canUpdateProgressBar = false
                // Progress 0 and the PLAY status make the next playOrPause restart from the
                // beginning.
                viewModelState.update { it.copy(playButtonStatus = PlayButtonStatus.PLAY, currentTime = transMSToStringMMSS(0), currentProgress = 0f) }
            }
        }
        // The gate is set before the swap, so the new polling loop starts running. The old job is
        // cancelled and joined, and loading is hidden, before the new job starts.
        if (state === PlayerState.PLAYING || state === PlayerState.READY) {
            canUpdateProgressBar = true
            viewModelScope.launch(Dispatchers.IO) {
                progressMutex.withLock {
                    progressJob?.cancel()
                    progressJob?.join()
                    showLoading(false)
                    progressJob = updateProgress()
                }
            }

        }

        // Stops polling and hides loading without taking progressMutex.
        if (state === PlayerState.PAUSE || state === PlayerState.UNKNOWN) {
            canUpdateProgressBar = false
            viewModelScope.launch(Dispatchers.IO) {
                progressJob?.cancel()
                progressJob?.join()
                showLoading(false)
                Logger.info("$logTag onStateChanged: on state pause, progressJob stopped $state")
            }
        }
    }

    /**
     * Loading flag driven by showLoading; exposed read-only and shared eagerly.
     */
    private val _loadingUIState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val loadingUIState: StateFlow<Boolean> = _loadingUIState
        .stateIn(viewModelScope, SharingStarted.Eagerly, _loadingUIState.value)


    private fun showLoading(show: Boolean) {
        Logger.info("$logTag showLoading() called with: show = $show")
        _loadingUIState.update { show }
    }

    /**
     * Single source for the bottom bar; internal so UpdateProgressCollector, which receives this
     * view model, can update it.
     */
    internal val viewModelState = MutableStateFlow(
        PlayerBottomBarModel(
            playButtonStatus = PlayButtonStatus.PAUSE,
            durationStr = "00:00",
            currentTime = "00:00",
            currentProgress = 0f,
            iotId = "",
            eventId = "",
            preEventId = ""
        )
    )

    /**
     * Maps every model change to the UI state, starting eagerly from the current model.
     */
    val uiState: StateFlow<PlayerBottomBarUIState> = viewModelState.map { it.toUiState() }
    .stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value.toUiState())

    fun changeSpeed(it: Float) {
        playerView?.apply {
            changeSpeed(it)
        }
    }

    /**
     * Reports the failure to Mobclicker under a fixed key.
     */
    private fun reportPlayerError() {
        Mobclicker.onPageEnd("cm.cloudvideo.video.playFailed")
    }

    /**
     * Only reports and logs; the UI model stays as it was.
     */
    fun onPlayerError(errorMsg: PlayerErrorMsg) {
        viewModelScope.launch {
            reportPlayerError()
        }
        Logger.info("$logTag onPlayerError: $errorMsg")
    }


    /**
     * Each call cancels the pending hide, flips visibility, and if the controls are now shown,
     * hides them after 2 s. Example: toggles at 0 s and 1.5 s leave the controls shown until 3.5
     * s. The catch also receives the CancellationException, so a cancelled timer is logged, not
     * rethrown.
     */
    fun togglePlayControl() {
        Logger.info("$logTag togglePlayControl: begin cancel")
        dismissJob?.cancel(CancellationException("cancel by m2"))
        Logger.info("$logTag togglePlayControl: after cancel")
        dismissJob = viewModelScope.launch(context = Dispatchers.Default) {
            try {
                val oldShowPlayControl = viewModelState.value.showPlayControl
                viewModelState.update { it.copy(showPlayControl = !oldShowPlayControl) }

                Logger.info("$logTag togglePlayControl: change from ${oldShowPlayControl} to ${viewModelState.value.showPlayControl}")
                if (!viewModelState.value.showPlayControl) {
                    return@launch
                }
                delay(2000L)
                Logger.info("$logTag togglePlayControl: will hide all control")
                viewModelState.update { it.copy(showPlayControl = false) }
            } catch (e: Exception) {
                Logger.info("$logTag togglePlayControl: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    fun play(event: EditableEventBean) {
        Logger.info("$logTag play: ")
        // A null or empty URL shows a toast and starts nothing.
        if (!event.fenroFenMsgObj?.videoUrl.isNullOrEmpty()) {
            startPlayWithPreRoll(event, false)
        } else {
            safeShowToast(string(R.string.play_back_no_video_record))
            Logger.info("$logTag play: return")
        }
    }

    /**
     * Must run before play; restart, seekTo and playOrPause need playerView, and the device lookup
     * needs iotId.
     */
    fun setInitData(iotId: String, playerProxyView: MRCloudPlayer) {
        this.playerView = playerProxyView
        this.iotId = iotId
    }

    private var iotId: String = ""

    /**
     * Starts the thread behind handler; it lives until onCleared quits its looper.
     */
    init {
        val handlerThread = HandlerThread("playAndSeekThread")
        handlerThread.start()
        handler = Handler(handlerThread.looper)

    }

    /**
     * release only launches the teardown, so the activity finishes while the teardown is still
     * running.
     */
    override fun onBackPressed(context: Activity) {
        Logger.info("$logTag onBackPressed: ")
        release()
        context.finish()
    }

    companion object {
        /**
         * Builds the view model with no arguments; setInitData supplies the player and device id
         * afterwards.
         */
        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = CloudPlayerViewModel() as T
            }
        }
    }
}
