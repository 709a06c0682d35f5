/*
 * Plays a cloud event recording, with or without its pre-roll clip, through a VideoPlayerProxy and
 * turns the player's states and progress into bottom-bar state. startPlayWithPreRoll must come
 * first: it sets the proxy, registers this model as its state, error and perspective listener, and
 * starts the file lookup and play on a private HandlerThread. Every other action returns early
 * while no proxy is set. Player states start or stop a progress coroutine that writes time text
 * and a 0–1 progress, gated by canUpdateProgressBar, and drags, seeks, pause and resume move that
 * gate.
 */
package com.fenberix.main.videoplay.vm

import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.lib.Logger
import com.fenberix.main.msg.data.DeviceEventRepository
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.EventRepository
import com.fenberix.main.msg.data.MockUtils
import com.fenberix.player.biz.playback.IPlayerPerspectiveChangeListener
import com.fenberix.player.core.IPlayerErrorListener
import com.fenberix.player.core.IPlayerStateChangedListener
import com.fenberix.player.core.PlayerErrorMsg
import com.fenberix.player.core.PlayerState
import com.fenberix.player.core.TAG
import com.fenberix.player.playerback.VideoPlayerPreRollNormalProxyView
import com.fenberix.player.playerback.VideoPlayerProxy
import java.util.HashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class CloudPlayerViewModel : ViewModel(), IPlayerStateChangedListener,
    IPlayerErrorListener, IPlayerPerspectiveChangeListener {
    private val logTag = "jdoe->cloudPlayer->CloudPlayerViewModel"
    /**
     * Sent as the event time when the event has none; getNormalAndPreloadFile then sees a delta
     * larger than 60 s and does not wait.
     */
    private val NO_DURATION = -1L
    @Volatile
    private var dismissJob: Job? = null
    /**
     * The running file lookup and play; a new play cancels it first.
     */
    private var playJob: Job? = null
    /**
     * The progress coroutine from updateProgress; replaced on each PLAYING or READY and cancelled
     * in onCleared.
     */
    private var progressJob: Job? = null
    @Volatile
    private var playerView: VideoPlayerProxy? = null
    @Volatile
    private var playerState: PlayerState = PlayerState.UN_INIT
    /**
     * Gate for writing progress: true on PLAYING, READY and resume, false while dragging, seeking,
     * paused, buffering or finished.
     */
    @Volatile
    var canUpdateProgressBar = false

    private val eventRepo: EventRepository =
        MockUtils.getEventRepo(
            DeviceEventRepository()
        )

    /**
     * Starts with button status PAUSE, two 00:00 time strings and progress 0; uiState below maps
     * every model to PlayerBottomBarUIState, collecting eagerly in viewModelScope.
     */
    private val viewModelState =
        MutableStateFlow(
            PlayerBottomBarModel(
                PlayButtonStatus.PAUSE,
                "00:00",
                "00:00",
                0.0f,
                "",
                "",
                "",
                onPrerollPerspective = false
            )
        )

    // UI state exposed to the UI
    val uiState: StateFlow<PlayerBottomBarUIState> = viewModelState
        .map(PlayerBottomBarModel::toUiState)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = viewModelState.value.toUiState()
        )

    private var handler: Handler

    /**
     * The HandlerThread gives seek and play work a background thread of their own; onCleared quits
     * its looper.
     */
    init {
        val handlerThread = HandlerThread("playAndSeekThread")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    override fun onCleared() {
        super.onCleared()
        progressJob?.cancel()
        handler.looper.quitSafely()
        // Listeners are removed so the proxy no longer calls into a cleared model.
        playerView?.let {
            it.setOnPlayerStateChangedListener(null)
            it.setOnPlayerErrorListener(null)
            it.setOnPlayPerspectiveChangeListener(null)
            playerView = null
            Logger.info("$logTag onCleared: ")
        }

    }

    companion object {
        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return CloudPlayerViewModel() as T
                }
            }
        }
    }

    override fun onVideoSizeChange(width: Int, height: Int) {}

    /**
     * Seeks, on the handler thread, to the progress the last drag left in the model.
     */
    fun seekTo() {
        viewModelScope.launch(handler.asCoroutineDispatcher("seek")) {
            val playerViewValue = playerView?:return@launch
            Logger.info("$logTag seekTo:progress:${viewModelState.value.currentProgress}")
            // Closes the gate and waits for the progress job to end, so a late tick cannot
            // overwrite the dragged position.
            canUpdateProgressBar = false
            progressJob?.join()
            // A finished player is only sought; any other state is sought and resumed, and the
            // button then shows pause, i.e. playing.
            if (playerState == PlayerState.FINISH) {
                Logger.info("$logTag seekTo: restart and seekTo ${viewModelState.value.currentProgress}")
                playerViewValue.seekTo(viewModelState.value.currentProgress)
            } else {
                Logger.info("$logTag seekTo: seekTo and resume seekTo ${viewModelState.value.currentProgress}")
                playerViewValue.seekTo(viewModelState.value.currentProgress)
                playerViewValue.resume(VideoPlayerPreRollNormalProxyView.ManualResume)
            }
            Logger.info("$logTag player2 3 vm.hashCode=${this@CloudPlayerViewModel.hashCode()} set playButtonStatus to play  PlayButtonStatus.PAUSE")
            viewModelState.update {
                it.copy(
                    playButtonStatus = PlayButtonStatus.PAUSE
                )
            }
        }
    }

    /**
     * @param progress progress in 0.0 ~ 1.0
     */
    fun updateProgressByUserDrag(progress:Float){
        // Nothing happens without a proxy; the drag only moves the text and the bar, and seekTo()
        // does the seek.
        val playerView = this.playerView?: return
        canUpdateProgressBar = false
        // The product goes to transMSToStringMMSS, which reads milliseconds: duration 90,000 at
        // progress 0.5 gives 45,000 and 00:45.
        val seconds = (playerView.duration * progress).toLong()
        Logger.info("$logTag updateProgressByUserDrag: $seconds" )
        if (seconds >= 0) {
            val currentTime = transMSToStringMMSS(seconds)
            viewModelState.update {
                it.copy(
                    currentTime = currentTime,
                    currentProgress = progress
                )
            }
            Logger.info("$logTag updateProgressByUserDrag: seconds=$seconds, currentTime=${viewModelState.value.currentTime},progress=${viewModelState.value.currentProgress}")
        }
    }

    /**
     * Runs in its own CoroutineScope on IO, not viewModelScope, so it is tied to progressJob,
     * which onCleared cancels.
     */
    private fun updateProgress() = CoroutineScope(Dispatchers.IO).launch {
        val playerViewValue = playerView?: return@launch
        while (canUpdateProgressBar && isActive) {
            var finish = false
            // Each emission with a positive duration writes time and progress while the gate is
            // open: position 30,000 of 120,000 gives 00:30 and 0.25.
            playerViewValue.progressFlow().collect { (state, position, duration) ->
                if (state == PlayerState.FINISH || !isActive) {
                    // FINISH marks the end; after the collection returns and a 200 ms pause, the
                    // loop breaks.
                    finish = true
                    return@collect
                }
                if (canUpdateProgressBar && duration > 0) {
                    val currentTime = transMSToStringMMSS(position)
                    val currentProgress = position.toFloat() / duration
                    viewModelState.update {
                        it.copy(
                            currentTime = currentTime,
                            currentProgress = currentProgress
                        )
                    }
                }
            }

            delay(200)

            if (finish) {
                break
            }
        }
    }

    fun startPlayWithPreRoll(
        bean: EditableEventBean,
        playerProxyView: VideoPlayerProxy,
        iotId: String,
        eventId: String,
        preEventId: String?,
        fromRestart: Boolean
    ) {
        Logger.info("$logTag startPlayWithPreRoll")
        // The proxy and the listener registration are replaced on each call, restarts included.
        playerView = playerProxyView
        playerProxyView.setOnPlayerStateChangedListener(this)
        playerProxyView.setOnPlayerErrorListener(this)
        playerProxyView.setOnPlayPerspectiveChangeListener(this)
        Logger.info(TAG, "viewModel:$this:playJob:$playJob")

        // These are written into the current model in place, with no new emission, so restart()
        // can read them back.
        viewModelState.value.iotId = iotId
        viewModelState.value.eventId = eventId
        viewModelState.value.preEventId = preEventId?:""
        viewModelState.value.bean = bean
        viewModelScope.launch {
            if (isActive) {
                viewModelState.update {
                    it.copy(
                        playButtonStatus = PlayButtonStatus.PAUSE
                    )
                }
                Logger.info("$logTag player2 4 vm.hashCode=${this@CloudPlayerViewModel.hashCode()} startPlayWithPreRoll set playButtonStatus to pause")
                val ms = bean.eventTime?.time ?: NO_DURATION
                playWithEventId(iotId, ms, eventId, preEventId, fromRestart, bean.withPreRoll)
            }
            Logger.info(logTag, "PlayEventId:$eventId")
        }
    }

    private suspend fun playWithEventId(
        iotId: String,
        eventTime: Long,
        eventId: String,
        preEventId: String?,
        fromRestart: Boolean,
        withPreRoll: Boolean
    ) {
        val playerView = this.playerView?:return
        // A newer play cancels the older lookup and play job.
        playJob?.cancel()
        playJob = viewModelScope.launch(handler.asCoroutineDispatcher("play")) {
            Mobclicker.onPageEnd("cm.cloudvideo.video.play")
            // closeTrackingLoading is a view call, so it runs on the main thread.
            withContext(Dispatchers.Main) {
                playerView.closeTrackingLoading()
            }
            Logger.info(TAG, "isActive:$isActive")
            // playerLoading stays true only while the file names are being fetched.
            viewModelState.update { it.copy(playerLoading = true) }
            val (normalFile, preFile) = getNormalAndPreloadFile(iotId, eventTime, eventId, withPreRoll)
            viewModelState.update { it.copy(playerLoading = false) }

            val logMap = HashMap<String, String>()
            logMap["cloudFileExist"] = (normalFile != null).toString()
            Logger.addLog(logMap)

            if (normalFile == null) {
                Logger.error("$logTag playWithEventId fileName is NULL ${JSON.toJSON(viewModelState.value.bean)}")
            }
            Logger.info(TAG, "play")
            Logger.info(
                TAG,
                "normalFile:$normalFile,preFile:$preFile,withPreRoll:$withPreRoll"
            )
            // Example: with two files and withPreRoll false both play as normal files; with
            // withPreRoll true, or a file missing, play() gets the normal and pre-roll names as
            // they are, nulls included.
            if (normalFile != null && preFile != null && withPreRoll.not()) {
                playerView.playTwoNormalFile(iotId, normalFile, preFile, fromRestart)
            } else {
                // A missing normal file only leads to a log line and is still passed to play().
                if (normalFile == null) {
                    noRecordFileAction(iotId)
                }
                playerView.play(iotId, normalFile, preFile, fromRestart)
            }
            // A fresh play, not a restart, starts the progress collection that
            // onPlayPerspectiveChange(false) runs.
            if (fromRestart.not()) {
                onPlayPerspectiveChange(false)
            }
        }
    }

    private fun noRecordFileAction(iotId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            Logger.info(TAG, "noRecordFileAction: iotId=$iotId")
        }
    }

    // returns pair <normalFile, preFile>
    private suspend fun getNormalAndPreloadFile(
        iotId: String,
        eventTime: Long,
        eventId: String,
        withPreRoll: Boolean
    ): Pair<String?, String?> {
        // Milliseconds since the event: an event 20 s old (delta 20,000) allows waiting, one 2
        // minutes old does not.
        val delta = System.currentTimeMillis() - eventTime
        /**
         * 如果剪辑的时间太近，且拿不到预滚的视频，等待2*预滚时间，拿到索引文件
         */
        val needRetry = delta < 60 * 1000
        Logger.info("$logTag getNormalAndPreloadFile: timePast = ${DateUtil.secondToFormatStringHHMM(delta /1000,true)},needRetry = $needRetry")
        var list = eventRepo.getPlayFileNameListByEventId(iotId,eventId)
        // The wait runs when the list is empty, or holds one file while a pre-roll is wanted.
        if (needRetry && (list.isNullOrEmpty() || (withPreRoll && list.size <= 1))) {
            val ipcDeviceService: IPCDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
            // Waits up to twice the device's AlarmTime property in seconds: with AlarmTime 10 the
            // list is polled every second for up to 20 s.
            val preRollS = ipcDeviceService.readIntDeviceProperty(iotId,"AlarmTime") * 2
            val start = System.currentTimeMillis()
            if (System.currentTimeMillis() - start < preRollS * 1000) {

                list = eventRepo.getPlayFileNameListByEventId(iotId,eventId)
                while (true) {
                    Logger.info("$logTag getNormalAndPreloadFile: in while loop")
                    // With a pre-roll two files are needed; without it one is enough.
                    if (withPreRoll) {
                        if (list != null && list.size >= 2) {
                            break
                        }
                    } else if (list.isNullOrEmpty().not()) {
                        break
                    }
                    delay(1000L)
                    if (System.currentTimeMillis() - start >= preRollS * 1000) {
                        break
                    }
                    list = eventRepo.getPlayFileNameListByEventId(iotId,eventId)
                }
            }
            Logger.info("$logTag getNormalAndPreloadFile: wait use time = ${System.currentTimeMillis() - start}")
        }

        var pair = Pair<String?,String?>(null,null)
        // With two or more entries the second is the normal file and the first the pre-roll, e.g.
        // [a, b] gives normal b and pre-roll a; one entry is the normal file, none gives two
        // nulls.
        list?.let {
            if (it.size > 1)
                pair = Pair(it[1],it[0])
            else if (it.size == 1)
                pair = Pair(it[0],null)
        }
        return pair
    }

    fun playOrPause() {
        val playerView = this.playerView?: return

        // Progress 0 with the play button is the state FINISH leaves, so play then starts the
        // event again.
        if (viewModelState.value.currentProgress == 0f && viewModelState.value.playButtonStatus == PlayButtonStatus.PLAY) {
            restart()
            return
        }
        val status = if (viewModelState.value.playButtonStatus == PlayButtonStatus.PLAY) {
            PlayButtonStatus.PAUSE
        } else {
            PlayButtonStatus.PLAY
        }
        // After pausing the status becomes PLAY, after resuming PAUSE, and the gate follows it.
        if (status == PlayButtonStatus.PLAY) {
            canUpdateProgressBar = false
            playerView.pause(VideoPlayerPreRollNormalProxyView.ManualPause)
        } else {
            canUpdateProgressBar = true
            playerView.resume(VideoPlayerPreRollNormalProxyView.ManualResume)
        }
        Logger.info("$logTag player2 3 vm.hashCode=${hashCode()} playOrPause set playButtonStatus to $status")
        viewModelState.update {
            it.copy(
                playButtonStatus = status
            )
        }
    }


    /**
     * Plays the stored event again with fromRestart true, which skips the perspective reset.
     */
    fun restart() {
        val playerViewValue = playerView?:return
        startPlayWithPreRoll(
                viewModelState.value.bean,
            playerViewValue,
                viewModelState.value.iotId,
                viewModelState.value.eventId,
                viewModelState.value.preEventId,
                true
        )
    }

    override fun onStateChanged(state: PlayerState) {
        val lastState = playerState
        Logger.info(
            logTag,
            "onStateChanged: lastState=$lastState, state=$state"
        )
        playerState = state
        // Buffering closes the progress gate from the main dispatcher.
        if (state == PlayerState.BUFFERING) {
            Mobclicker.onPageEnd("cm.cloudvideo.video.playReady")
            viewModelScope.launch {
                canUpdateProgressBar = false
            }
        }
        // Finishing closes the gate and resets time, progress and button to the start, which
        // playOrPause reads as a restart.
        if (state == PlayerState.FINISH) {
            viewModelScope.launch {
                canUpdateProgressBar = false
                viewModelState.update {
                    it.copy(
                            playButtonStatus = PlayButtonStatus.PLAY,
                            currentTime = transMSToStringMMSS(0L),
                            currentProgress = 0.0f
                    )
                }
            }
        }
        if (state == PlayerState.READY || state == PlayerState.PLAYING || state == PlayerState.PAUSE) {
            viewModelState.update {
                it.copy(
                        playerLoading = false
                )
            }
            // Each PLAYING or READY replaces the progress job with a new one.
            if (state == PlayerState.PLAYING || state == PlayerState.READY) {
                Mobclicker.onPageEnd("cm.cloudvideo.video.playSuc")
                canUpdateProgressBar = true
                viewModelScope.launch {
                    progressJob?.cancel()
                    progressJob = updateProgress()
                }
            }
        }
    }

    fun changeSpeed(it: Float) {
        val playerView = this.playerView?: return
        playerView.changeSpeed(it)
    }

    /**
     * Errors are only logged and reported; the bottom bar state does not change.
     */
    override fun onPlayerError(errorMsg: PlayerErrorMsg?) {
        viewModelScope.launch { Logger.info(TAG, "onPlayerError") }
        Logger.info("$logTag onPlayerError: $errorMsg")
        Mobclicker.onPageEnd("cm.cloudvideo.video.playFailed")
    }

    override fun onPlayPerspectiveChange(preRoll: Boolean) {
        viewModelState.update { it.copy(onPrerollPerspective = preRoll) }
        // Leaving the pre-roll starts collecting progress in viewModelScope on IO; this collection
        // writes time and progress for every positive duration and does not check
        // canUpdateProgressBar.
        if (preRoll.not()){
            viewModelScope.launch(Dispatchers.IO) {
                val playerView = playerView ?: return@launch
                playerView.progressFlow().collect { (_, position, duration) ->
                    if (duration > 0) {
                        viewModelState.update {
                            it.copy(
                                currentTime = transMSToStringMMSS(position),
                                currentProgress = position.toFloat() / duration
                            )
                        }
                    }
                }
            }
        }
    }


    fun togglePlayControl() {
        Logger.info("$logTag togglePlayControl: begin cancel")

        dismissJob?.cancel(CancellationException("cancel by m2"))
        Logger.info("$logTag togglePlayControl: after cancel")

        // Flips the controls; once shown they hide again after 2 s unless another toggle cancels
        // this job first.
        dismissJob = viewModelScope.launch {
            try {
                val value = viewModelState.value.showPlayControl
                viewModelState.update {
                    it.copy(showPlayControl = value.not())
                }
                Logger.info("$logTag togglePlayControl: change from $value to ${viewModelState.value.showPlayControl}")
                if (viewModelState.value.showPlayControl.not()) return@launch
                delay(2000L)
                Logger.info("$logTag togglePlayControl: will hide all control")
                viewModelState.update {
                    it.copy(showPlayControl = false)
                }
            } catch (e:Exception){
                // The catch also takes the cancellation of a toggle replaced by a newer one, which
                // is then only logged.
                Logger.info("$logTag togglePlayControl: ${e.message}")
                e.printStackTrace()
            }
        }
    }
}

/**
 * Position over duration, 0 when duration is 0 or less.
 */
private fun getProgress(cTime: Long, duration: Long) = if (duration > 0) cTime * 1.0f / duration else 0f

/**
 * Prints four formatted times: 2,000 gives 00:02, 60,000 gives 01:00, 59,000 gives 00:59 and
 * 3,599,000 gives 59:59.
 */
fun main() {
    var mss = 2000L
    var second = transMSToStringMMSS(mss)
    println(second)

    mss = 60000L
    second = transMSToStringMMSS(mss)
    println(second)

    mss = 59000L
    second = transMSToStringMMSS(mss)
    println(second)

    mss = 3599000L
    second = transMSToStringMMSS(mss)
    println(second)
}


/**
 * Minutes are not wrapped into hours, so 3,600,000 ms gives 60:00; both parts are zero-padded to
 * two digits.
 */
private fun transMSToStringMMSS(duration: Long): String {
    val second = duration / 1000
    val minute = second / 60
    val modSecond = second % 60
    val minuteStr = String.format("%02d", minute)
    val secondStr = String.format("%02d", modSecond)
    return "$minuteStr:$secondStr"
}
