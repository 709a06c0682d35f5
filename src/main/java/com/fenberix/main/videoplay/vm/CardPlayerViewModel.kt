/*
 * Plays a camera's SD-card recordings for one chosen day. refreshVideoList checks the card, splits
 * the day into pages and has the page loader fetch records around the time to play, and
 * onVideoTimeInfoRefresh puts loaded records on the ruler and starts play. While a recording
 * plays, a 500 ms loop turns the player's position into day seconds, and the player's completion
 * listener moves on to the next recording. Ruler and seek-bar drags end in onTimeSelected, which
 * loads that time's page and plays it. All page state goes out through one MutableStateFlow
 * changed by update/copy, and initData must run first because it sets iotId and makes the player.
 */
package com.fenberix.main.videoplay.vm

import android.content.Context
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IDeviceDataService
import com.acme.service.StorageStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.extension.toPx
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.dateToLocalDate
import com.fenberix.core.util.getTimeStrFromSeconds
import com.fenberix.core.util.localDateToDate
import com.fenberix.lib.Logger
import com.fenberix.main.R
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import com.fenberix.main.mearui.videoplayer.vm.ACMELVVodPlayer
import com.fenberix.main.msg.data.getWriteStoragePermissionCheck
import com.fenberix.main.msg.getDotMonthKey
import com.fenberix.main.msg.getFreshDotStr
import com.fenberix.main.msg.getMyDot
import com.fenberix.main.videoplay.view.TFPlayerBottomBarData
import java.io.File
import java.time.LocalDate
import java.time.Month
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Prints DateUtil.getSiblingMonthFirstDay for three inputs: a January 2023 date and today with
 * true, and a December 2023 date with false.
 */
fun main() {
    val now: LocalDate = LocalDate.of(2023, Month.JANUARY, 23)
    println("input date=$now")


    var localDate = DateUtil.getSiblingMonthFirstDay(true, now)

    println(localDate)


    val now1: LocalDate = LocalDate.now()
    localDate = DateUtil.getSiblingMonthFirstDay(true, now1)

    println(localDate)

    val now2: LocalDate = LocalDate.of(2023, Month.DECEMBER, 23)
    localDate = DateUtil.getSiblingMonthFirstDay(false, now2)
    println(localDate)

}

/** The card player's state types stand in main.mearui.videoplayer.vm. */
typealias CardPlayerState = com.fenberix.main.mearui.videoplayer.vm.CardPlayerState
typealias CardPlayerErrorType = com.fenberix.main.mearui.videoplayer.vm.CardPlayerErrorType
typealias PlayButtonStatus = com.fenberix.main.mearui.videoplayer.vm.PlayButtonStatus
typealias PlayerAsyncState = com.fenberix.main.mearui.videoplayer.vm.PlayerAsyncState

/**
 * The SD-card player of an ACME (LinkVisual) camera. The day's recordings come page by page from
 * the card's record list (CardVideoTimeListPageLoader, IoT QueryRecordTimeList) and are played
 * with the LinkVisual recording player (ACMELVVodPlayer); the card's state comes from
 * IDeviceDataService. Times on the ruler are seconds from the start of the chosen day.
 */
class CardPlayerViewModel : ViewModel(), TimeRulerViewV1.TimeCallBack, LifecycleEventObserver {

    /**
     * The hex hash code tells apart the log lines of different instances.
     */
    internal val logTag = "jdoe->tf809->CardPlayerViewModel@" + Integer.toHexString(hashCode())

    internal val viewModelState = MutableStateFlow(CardPlayerState())

    /**
     * Same flow as viewModelState, typed read-only so the page cannot write to it.
     */
    val uiState: StateFlow<CardPlayerState> = viewModelState

    lateinit var iotId: String
        private set

    /**
     * Last state reported by the player listener; resume() reads it to tell a paused player from a
     * stopped one.
     */
    @Volatile
    var mPlayerState: LVPlayerState = LVPlayerState.STATE_IDLE

    @Volatile
    internal var heartBeatJobFlag = true

    /** The time (seconds from the day's start) the page wants to play once the records are known. */
    @Volatile
    internal var expectedPlaySeconds = 0L

    /**
     * Made once in initData and released in onCleared; it is null before that, so every use goes
     * through ?.
     */
    private var player: ACMELVVodPlayer? = null

    private var textureView: TextureView? = null

    /**
     * Keeps this model's day pages and their loaded records; reload() empties its per-day cache.
     */
    private val pageLoader = CardVideoTimeListPageLoader()

    /** The day's recordings known so far, in time order. */
    private var videos: List<VideoInfo> = emptyList()

    private var playingVideo: VideoInfo? = null

    /** Start of the playing recording, seconds from the day's start; the player's position counts from it. */
    private var playingBegin = 0L

    /**
     * Event time last given to refreshVideoList, -1 for a plain day; reload() falls back on it
     * while no play time is shown.
     */
    private var eventTimeMilliseconds = -1L

    /**
     * True from a ruler drag (onTimeChanged) until onTimeSelected; meanwhile the ruler loop pushes
     * no times to outSideUpdate, so the ruler is not moved under the finger.
     */
    @Volatile
    private var sliding = false

    /**
     * False between onSlideBarChangeBegin and onSlideBarChangeFinish, so updateTimeConcernData
     * keeps the dragged seek-bar value.
     */
    @Volatile
    private var canUpdateSlideBar = true

    /**
     * Marks a pause made on ON_STOP, so ON_START resumes only that pause and never one the user
     * made.
     */
    private var pausedByLifecycle = false

    /**
     * Path of the file being recorded; non-null means recording is on, and changeSpeed and
     * onTakeVideo test it.
     */
    private var recordingFile: String? = null

    /**
     * Pushes the play time, in day seconds, to the ruler; set by setTimerUpdateCallback.
     */
    private var outSideUpdate: ((seconds: Int) -> Unit)? = null

    /**
     * Job handles for the page's loops and delayed tasks, kept so a newer start or a stop can
     * cancel them.
     */
    internal var dismissJob: Job? = null
    private var refreshJob: Job? = null
    private var timeRulerJob: Job? = null
    private var heartBeatJob: Job? = null
    private var recordingJob: Job? = null
    private var tipJob: Job? = null

    companion object {
        /**
         * 86,400; ruler and seek-bar times are clamped against it, e.g. a seek-bar value of 1.0
         * becomes 86,399.
         */
        private const val ONE_DAY_SECONDS = 24 * 60 * 60L

        /** The ruler shows 40 seconds per 24dp. */
        val oneSecondsWidth: Float = 24.dp.toPx() / 40f

        /**
         * Builds a new CardPlayerViewModel whatever modelClass is asked for; the cast is
         * unchecked.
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
     * BUFFERING and READY set the flags and READY also starts the ruler loop; other states only
     * update mPlayerState.
     */
    private val playerListener = object : ILVPlayerListener {
        override fun onPlayerStateChange(state: LVPlayerState) {
            mPlayerState = state
            when (state) {
                LVPlayerState.STATE_BUFFERING -> viewModelState.update { it.copy(buffering = true) }
                LVPlayerState.STATE_READY -> {
                    // PAUSE here means the button offers pause, i.e. the recording is playing;
                    // pause() and stopPlayer() set PLAY.
                    viewModelState.update { it.copy(buffering = false, playButtonStatus = PlayButtonStatus.PAUSE) }
                    startTimeRulerLoop()
                }
                else -> {}
            }
        }

        override fun onError(error: LVPlayerError) {
            Logger.error("$logTag player onError: code=${error.code}, subCode=${error.subCode}")
            // Stopping first also ends any recording and the ruler loop, so ruler ticks do not go
            // on under the error cover.
            stopPlayer()
            showPlayError()
        }
    }

    /**
     * The player is made once and draws into a TextureView placed in [playerTextureView]; later calls
     * (the page drawn again) move that view into the new frame.
     */
    fun initData(iotId: String, fromLiveActivity: Boolean, playerTextureView: FrameLayout, application: Context) {
        Logger.info("$logTag initData: iotId=$iotId, fromLiveActivity=$fromLiveActivity")
        this.iotId = iotId
        // Only the first call makes the player, its TextureView and the loader setup; later calls
        // keep them, and the loader keeps the iotId of that first call.
        if (player == null) {
            textureView = TextureView(application)
            player = ACMELVVodPlayer().apply {
                init()
                setTextureView(textureView!!)
                setPlayerListener(playerListener)
                // When a recording ends, the next one in videos plays.
                setVodCompletionListener { playNextVideo() }
            }
            pageLoader.setIOTId(iotId)
            pageLoader.setCoroutineScope(viewModelScope)
        }
        setTextureView(playerTextureView)
        // The device's nickname is read off the main thread; init turns true once the lookup
        // returns, even when no device is found.
        viewModelScope.launch(Dispatchers.IO) {
            val device = ARouter.getInstance().navigation(IDeviceDataService::class.java).getDeviceByIotId(iotId, true)
            viewModelState.update { it.copy(deviceName = device?.nickName ?: "", init = true) }
        }
    }

    fun setTextureView(playerTextureView: FrameLayout) {
        // Returns before initData has made the view.
        val view = textureView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        // The view was detached just above because a View can have only one parent; addView throws
        // IllegalStateException otherwise.
        playerTextureView.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Playing shows as button status PAUSE; a page stop while playing pauses and flags it, and the
     * next start resumes only that flagged pause.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The recording plays only while the page is in front.
        if (event == Lifecycle.Event.ON_STOP && viewModelState.value.playButtonStatus == PlayButtonStatus.PAUSE) {
            pausedByLifecycle = true
            pause()
        } else if (event == Lifecycle.Event.ON_START && pausedByLifecycle) {
            pausedByLifecycle = false
            resume()
        }
    }

    /**
     * Reads the card's state, then the day's recordings from the page holding the time to play on,
     * and plays that time (an event's time 5 s early, or for today a quarter hour ago).
     */
    fun refreshVideoList(fromReload: Boolean, dayTimeStartSeconds: Long, eventTimeMilliseconds: Long) {
        Logger.info("$logTag refreshVideoList: fromReload=$fromReload, day=${getTimeStrFromSeconds(dayTimeStartSeconds)}, eventTime=$eventTimeMilliseconds")
        this.eventTimeMilliseconds = eventTimeMilliseconds
        // Old play and records are dropped before the new day's state goes out, so the ruler never
        // shows the old day's spans under the new date.
        stopPlayer()
        videos = emptyList()
        viewModelState.update {
            it.copy(
                beginTimeOfThisDayInSeconds = dayTimeStartSeconds,
                date = dateToLocalDate(Date(dayTimeStartSeconds * 1000)),
                timeParts = ArrayList(),
                hasVideo = true,
            )
        }
        // Example: with fromReload false and an event at dayStart + 3,600 s this gives 3,595; for
        // today at 10:00 with no event, 36,000 - 900 = 35,100.
        expectedPlaySeconds = expectedSeconds(fromReload, eventTimeMilliseconds, dayTimeStartSeconds)
        updateTimeConcernData(expectedPlaySeconds)
        // Moves the ruler to the target before any record is loaded.
        outSideUpdate?.invoke(expectedPlaySeconds.toInt())
        // Cancels only this coroutine of an earlier call; page loads the loader has launched run
        // in their own jobs.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch(Dispatchers.IO) {
            showOrDismissLoadingAndClearError("refreshVideoList", true)
            // On a card that is not ready the loading cover goes away here; cardReady has already
            // set the error.
            if (!cardReady()) {
                showOrDismissLoadingAndClearError("refreshVideoList", false)
                return@launch
            }
            // The day's pages come from the loader's cache when they were made before. The page
            // holding dayStart + expectedPlaySeconds loads first, then later pages until the test
            // callback accepts a page's records, and if none does, the earlier pages too.
            pageLoader.generatePageData(dayTimeStartSeconds, ONE_DAY_SECONDS)
            pageLoader.loadPageUtilFindData(
                false, pageLoader.findTargetPage(dayTimeStartSeconds + expectedPlaySeconds),
                RefreshVideoListWithCheckLoadedCallback(this@CardPlayerViewModel, System.currentTimeMillis()),
                RefreshVideoListWithCheckTestCallback(this@CardPlayerViewModel)
            )
        }
    }

    private fun expectedSeconds(fromReload: Boolean, eventTimeMilliseconds: Long, dayTimeStartSeconds: Long): Long {
        // With an event: 5 s before it, or exactly it on reload; today without an event: 15
        // minutes before now; any other day: 0. The result is clamped to 0..86,399, so an event
        // before the day's start plays from 0.
        val seconds = when {
            eventTimeMilliseconds > 0 -> eventTimeMilliseconds / 1000 - dayTimeStartSeconds - if (fromReload) 0 else 5
            DateUtil.getTodayStartTime() / 1000 == dayTimeStartSeconds -> Date().time / 1000 - dayTimeStartSeconds - 15 * 60
            else -> 0
        }
        return seconds.coerceIn(0, ONE_DAY_SECONDS - 1)
    }

    /**
     * False (with its cover shown) when the camera's TF module does not answer (an offline camera
     * answers nothing) or its card is not ready; the card's state is kept for the page's card dialogs.
     */
    private suspend fun cardReady(): Boolean {
        val deviceDataService = ARouter.getInstance().navigation(IDeviceDataService::class.java)
        if (deviceDataService.tfModuleStatusAbnormal(iotId)) {
            showError(CardPlayerErrorType.TF_MODULE_ABNORMAL, R.string.tf_play_error_tip4)
            return false
        }
        val storageStatus = deviceDataService.getStorageStatus(iotId)
        Logger.info("$logTag cardReady: storageStatus=$storageStatus")
        // hasSDCard is false only for UN_PLUG; other abnormal states still count as a card
        // present.
        viewModelState.update { it.copy(storageStatus = storageStatus, hasSDCard = storageStatus != StorageStatus.UN_PLUG) }
        when (storageStatus) {
            StorageStatus.NORMAL -> return true
            // UNKNOWN shows the play-error cover, and every other non-NORMAL state shows the
            // no-content cover.
            StorageStatus.UNKNOWN -> showPlayError()
            else -> showNoContent()
        }
        return false
    }

    /** The records loaded so far go on the ruler; after a page load (not a drag) the expected time plays. */
    internal fun onVideoTimeInfoRefresh(videos: List<VideoInfo>, fromTimeChange: Boolean, isFind: Boolean) {
        // Records of another day, from pages loaded before a day change, are dropped by comparing
        // dayTime with the state's day start.
        val dayStart = viewModelState.value.beginTimeOfThisDayInSeconds
        // Pages share their bounds, so a recording across two pages comes twice.
        val dayVideos = videos.filter { it.dayTime == dayStart }.distinctBy { it.beginTime to it.endTime }.sortedBy { it.beginTime }
        Logger.info("$logTag onVideoTimeInfoRefresh: size=${dayVideos.size}, fromTimeChange=$fromTimeChange, isFind=$isFind")
        val timeParts = dayVideos.map { video ->
            TimeRulerViewV1.TimePart().apply {
                // Example: a record that began 120 s before the day's start gets startTime 0, and
                // one ending past the day's end is cut at 86,400.
                startTime = (video.beginTime - dayStart).coerceAtLeast(0).toInt()
                endTime = (video.endTime - dayStart).coerceAtMost(ONE_DAY_SECONDS).toInt()
                source = video
            }
        }
        // The list swap and play run on viewModelScope's main dispatcher, while this method may be
        // called from the loader's IO coroutines.
        viewModelScope.launch {
            this@CardPlayerViewModel.videos = dayVideos
            viewModelState.update { it.copy(timeParts = timeParts, hasVideo = dayVideos.isNotEmpty()) }
            // Loads from drags and selections (fromTimeChange true) only refresh the ruler;
            // onTimeSelected starts play itself.
            if (!fromTimeChange) {
                if (dayVideos.isEmpty()) {
                    showNoContent()
                } else {
                    play(expectedPlaySeconds)
                    // The page before the played one is read too, as a drag towards it would.
                    pageLoader.onTimeChanged(expectedPlaySeconds.toInt()) { onVideoTimeInfoRefresh(it, true, false) }
                }
            }
        }
    }

    /** Index of the first recording that holds [eventTimeInSeconds] or comes after it, null if none. */
    internal fun findEventTimeVideoInfo(eventTimeInSeconds: Long, videos: List<VideoInfo>): Int? {
        // Compares in day seconds: with records 1,000–2,000 and 3,000–4,000, a time of 2,500 gives
        // index 1 and 4,500 gives null.
        return videos.indexOfFirst { it.endTime - it.dayTime > eventTimeInSeconds }.takeIf { it >= 0 }
    }

    /** Plays [seconds]: inside a recording from there, else the next recording (or the last) from its start. */
    private fun play(seconds: Long) {
        // Example with those records: 2,500 picks index 1 and starts at 3,000; 5,000 finds none,
        // falls back to the last index and also starts at 3,000; an empty list gives -1 and the
        // no-content cover.
        val index = findEventTimeVideoInfo(seconds, videos) ?: videos.lastIndex
        if (index < 0) {
            stopPlayer()
            showNoContent()
            return
        }
        val video = videos[index]
        val begin = (video.beginTime - video.dayTime).coerceAtLeast(0)
        val end = (video.endTime - video.dayTime).coerceAtMost(ONE_DAY_SECONDS)
        // A time of 3,500 inside 3,000–4,000 stays 3,500, and the player gets a start offset of
        // 500,000 ms.
        val from = if (seconds in begin..end) seconds else begin
        Logger.info("$logTag play: ${getTimeStrFromSeconds(video.dayTime + from)} in ${video.getVideoInfoStr()}")
        // The ruler loop stops while the source changes, so it cannot read a position of the old
        // source against the new playingBegin.
        stopTimeRulerLoop()
        playingVideo = video
        playingBegin = begin
        clearError()
        updateTimeConcernData(from)
        outSideUpdate?.invoke(from.toInt())
        val bottomBar = viewModelState.value.bottomBarData
        player?.apply {
            // Speed and mute come from the bottom bar and are set again for each new source, so a
            // chosen speed carries over to the next recording.
            stop()
            setDataSourceByLocalRecordTime(iotId, begin.toInt(), end.toInt(), (from - begin) * 1000, video.type)
            setPlaybackSpeed(bottomBar.speed)
            mute(bottomBar.mute)
            start()
        }
        // Only one heartbeat loop runs; one that finished or never started is started again.
        if (heartBeatJob?.isActive != true) {
            heartBeatJob = viewModelScope.launch(Dispatchers.IO) { startHeartBeatLoop(this) }
        }
    }

    private fun playNextVideo() {
        // Any recording ends and is saved before the source changes.
        stopRecording()
        // The next recording is the first that starts strictly after the current one's start; with
        // nothing playing, MAX_VALUE matches none and the no-more cover shows.
        val next = videos.firstOrNull { it.beginTime > (playingVideo?.beginTime ?: Long.MAX_VALUE) }
        if (next != null) {
            play(next.beginTime - next.dayTime)
        } else {
            stopPlayer()
            showError(CardPlayerErrorType.HAS_NO_CONTENT, R.string.sm_tf_today_video_no_more)
        }
    }

    private fun startTimeRulerLoop() {
        stopTimeRulerLoop()
        timeRulerJob = viewModelScope.launch {
            while (isActive) {
                // Example: playingBegin 3,000 and position 12,345 ms give 3,012 s; a negative
                // position counts as 0.
                val position = player?.currentPositionMs() ?: 0
                val seconds = playingBegin + position.coerceAtLeast(0) / 1000
                updateTimeConcernData(seconds)
                if (!sliding) outSideUpdate?.invoke(seconds.toInt())
                delay(500)
            }
        }
    }

    private fun stopTimeRulerLoop() {
        timeRulerJob?.cancel()
        timeRulerJob = null
    }

    /** The play time's text and seconds, and the seek bar unless it is being dragged. */
    private fun updateTimeConcernData(seconds: Long) {
        // seekBarProgress is seconds / 86,400, so 43,200 s gives 0.5; the text adds the day's
        // start to give a clock time.
        viewModelState.update {
            it.copy(
                currentPlayTimeSeconds = seconds,
                currentPlayTimeStrHHMMSS = getTimeStrFromSeconds(it.beginTimeOfThisDayInSeconds + seconds),
                seekBarProgress = if (canUpdateSlideBar) seconds.toFloat() / ONE_DAY_SECONDS else it.seekBarProgress,
            )
        }
    }

    internal fun stopPlayer() {
        Logger.info("$logTag stopPlayer: ")
        stopRecording()
        stopTimeRulerLoop()
        // player.stop() is posted to viewModelScope so it runs on its main dispatcher, whatever
        // thread calls this.
        viewModelScope.launch { player?.stop() }
        viewModelState.update { it.copy(playButtonStatus = PlayButtonStatus.PLAY, buffering = false) }
    }

    internal fun showOrDismissLoadingAndClearError(location: String, show: Boolean) {
        Logger.info("$logTag showOrDismissLoadingAndClearError: $location, $show")
        viewModelState.update { it.copy(loading = show) }
        // Showing the loading cover also clears an error; hiding it leaves the error in place.
        if (show) clearError()
    }

    private fun clearError() {
        viewModelState.update { it.copy(cardPlayerErrorType = CardPlayerErrorType.NONE, errorMsg = "") }
    }

    private fun showError(type: CardPlayerErrorType, resId: Int) {
        Logger.info("$logTag showError: $type")
        viewModelState.update {
            // A shown error also ends the buffering spinner.
            it.copy(cardPlayerErrorType = type, errorMsg = GlobalProperties.application().getString(resId), buffering = false)
        }
    }

    internal fun showPlayError() = showError(CardPlayerErrorType.PLAY_ERROR, R.string.tf_play_error_tip4)

    private fun showNoContent() = showError(CardPlayerErrorType.HAS_NO_CONTENT, R.string.sm_tf_player_no_video)

    /** Reads the card again and plays on from the time shown. */
    fun reload() {
        val state = viewModelState.value
        // -1 means no day has been loaded yet, so there is nothing to reload.
        if (state.beginTimeOfThisDayInSeconds < 0) return
        // Empties the loader's per-day cache, so generatePageData builds fresh pages and every
        // page is fetched again.
        pageLoader.clear()
        // Example: at 3,600 s into day S the event time becomes (S + 3,600) × 1,000 and, as a
        // reload, plays 3,600 with no 5 s lead.
        val eventTime = if (state.currentPlayTimeSeconds > 0) {
            (state.beginTimeOfThisDayInSeconds + state.currentPlayTimeSeconds) * 1000
        } else eventTimeMilliseconds
        refreshVideoList(true, state.beginTimeOfThisDayInSeconds, eventTime)
    }

    fun playOrPause() {
        togglePlayControl()
        // The status checked is the one after the toggle but before pausing or resuming: PAUSE
        // means playing.
        if (viewModelState.value.playButtonStatus == PlayButtonStatus.PAUSE) pause() else resume()
    }

    private fun pause() {
        stopRecording()
        stopTimeRulerLoop()
        player?.pause()
        viewModelState.update { it.copy(playButtonStatus = PlayButtonStatus.PLAY) }
    }

    /** A paused player goes on; a stopped one plays the time shown again. */
    private fun resume() {
        if (mPlayerState == LVPlayerState.STATE_READY) {
            player?.resume()
            viewModelState.update { it.copy(playButtonStatus = PlayButtonStatus.PAUSE) }
            startTimeRulerLoop()
        } else if (videos.isNotEmpty()) {
            // With no records loaded nothing happens.
            play(viewModelState.value.currentPlayTimeSeconds)
        }
    }

    fun togglePlayControl() {
        // The previous show/hide task is cancelled, so each tap starts a fresh one.
        dismissJob?.cancel()
        dismissJob = viewModelScope.launch { togglePlayControlRoutine() }
    }

    fun changeSpeed(speed: Float) {
        // Speed stays fixed while recording; startRecording also refuses speeds above 1x.
        if (recordingFile != null) {
            safeShowToast(R.string.sm_tf_in_recording)
            return
        }
        Logger.info("$logTag changeSpeed: $speed")
        player?.setPlaybackSpeed(speed)
        // Stored in the bottom bar so play() applies it to every later source.
        viewModelState.update { it.copy(bottomBarData = it.bottomBarData.copy(speed = speed)) }
    }

    fun showCanNotChangeSpeedToast() {
        safeShowToast(R.string.sm_tf_in_pause_can_not_change_speed)
    }

    fun onClickMuteButton() {
        togglePlayControl()
        val bottomBar = viewModelState.value.bottomBarData
        // Above 1x the sound stays off.
        if (bottomBar.mute && bottomBar.speed > 1f) {
            safeShowToast(R.string.sm_tf_speed_gt_one_can_not_open_volume)
            return
        }
        // Example: at 2x a muted player stays muted with a toast, while an unmuted one can still
        // be muted.
        player?.mute(!bottomBar.mute)
        viewModelState.update { it.copy(bottomBarData = it.bottomBarData.copy(mute = !bottomBar.mute)) }
    }

    /** The frame on show is saved to the album, with its tip and preview for 2 s. */
    fun onTakePhoto() {
        val state = viewModelState.value
        // An error blocks the photo silently; buffering blocks it with a loading toast.
        if (state.cardPlayerErrorType != CardPlayerErrorType.NONE || state.buffering) {
            if (state.buffering) safeShowToast(R.string.sm_tf_loading)
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            getWriteStoragePermissionCheck({
                togglePlayControl()
                val bitmap = player?.snapShot()
                if (bitmap == null) {
                    safeShowToast(R.string.sm_tf_take_photo_fail)
                } else {
                    FileUtil.saveBitmapToAlbum(bitmap, GlobalProperties.application())
                    // The bitmap goes into the state after the tip starts, and showTip clears it
                    // again after 2 s.
                    showTip(R.string.sm_tf_player_image_save) { it.copy(showPhoto = true) }
                    viewModelState.update { it.copy(bitmap = bitmap) }
                }
            }, { safeShowToast(R.string.sm_tf_record_permission_request) })
        }
    }

    /** Starts recording what plays (only while playing at 1x), or stops it and saves the file to the album. */
    fun onTakeVideo() {
        viewModelScope.launch(Dispatchers.Main) {
            getWriteStoragePermissionCheck({
                togglePlayControl()
                if (recordingFile != null) stopRecording() else startRecording()
            }, { safeShowToast(R.string.sm_tf_record_permission_request) })
        }
    }

    private fun startRecording() {
        val state = viewModelState.value
        // Status PLAY means nothing is playing, so recording needs a playing player with no error
        // and no buffering.
        if (state.cardPlayerErrorType != CardPlayerErrorType.NONE || state.buffering || state.playButtonStatus == PlayButtonStatus.PLAY) {
            safeShowToast(R.string.sm_tf_record_forbidden)
            return
        }
        if (state.bottomBarData.speed > 1f) {
            safeShowToast(R.string.sm_tf_speed_great_than_one)
            return
        }
        val path = FileUtil.createSaveFilePath(GlobalProperties.application())
        // A failed start leaves recordingFile null, so the next tap tries again.
        if (player?.startRecordingContent(path) != LVPlayerCode.LV_PLAYER_SUCCESS) {
            safeShowToast(R.string.sm_tf_record_fail)
            return
        }
        recordingFile = path
        // The ruler cannot be dragged while recording, until stopRecording sets canSlide back.
        viewModelState.update { it.copy(canSlide = false) }
        recordingJob = viewModelScope.launch {
            while (isActive) {
                // Example: 65,400 ms recorded gives 65 s, formatted by
                // DateUtil.secondToFormatString; the value refreshes each second.
                val seconds = (player?.getCurrentRecordingContentDurationInMs() ?: 0) / 1000
                viewModelState.update {
                    it.copy(bottomBarData = it.bottomBarData.copy(
                        timeStr = DateUtil.secondToFormatString(seconds), timeSeconds = seconds.toInt(),
                        showVideo = true, inTakeVideo = true,
                    ))
                }
                delay(1000)
            }
        }
    }

    private fun stopRecording() {
        val path = recordingFile ?: return
        // Cleared before anything else, so a second call from pause, stopPlayer or playNextVideo
        // returns at once.
        recordingFile = null
        recordingJob?.cancel()
        // The timer loop stops before the player closes the file; the file goes to the album only
        // on LV_PLAYER_SUCCESS and is deleted otherwise.
        val saved = player?.stopRecordingContent() == LVPlayerCode.LV_PLAYER_SUCCESS
        viewModelState.update {
            it.copy(canSlide = true, bottomBarData = it.bottomBarData.copy(timeStr = null, inTakeVideo = false))
        }
        if (saved) {
            FileUtil.saveFileToAlbum(path, GlobalProperties.application())
            showTip(R.string.sm_tf_player_video_save) { it.copy(showVideo = true) }
        } else {
            File(path).delete()
            safeShowToast(R.string.sm_tf_record_fail)
        }
    }

    private fun showTip(resId: Int, show: (TFPlayerBottomBarData) -> TFPlayerBottomBarData) {
        // A newer tip cancels the older one's timer, so each tip stays its full 2 s.
        tipJob?.cancel()
        viewModelState.update {
            it.copy(bottomBarData = show(it.bottomBarData.copy(successTip = GlobalProperties.application().getString(resId))))
        }
        tipJob = viewModelScope.launch {
            delay(2000)
            // After 2 s the tip text, both preview flags and the photo bitmap are cleared
            // together.
            viewModelState.update {
                it.copy(bitmap = null, bottomBarData = it.bottomBarData.copy(successTip = null, showPhoto = false, showVideo = false))
            }
        }
    }

    /** The card's recordings are not downloaded; the top bar's download serves the cloud player. */
    fun downloadCurrent() {
    }

    /**
     * TimeRulerViewV1 asks this before a drag; it is false only while recording.
     */
    override fun canSlide(): Boolean = viewModelState.value.canSlide

    fun onClickCanNotSlideCover() {
        togglePlayControl()
        safeShowToast(R.string.sm_tf_in_recording)
    }

    /** While the ruler is dragged the neighbouring page of records in the drag's direction is loaded. */
    override fun onTimeChanged(newTimeSeconds: Int) {
        sliding = true
        pageLoader.onTimeChanged(newTimeSeconds) { onVideoTimeInfoRefresh(it, true, false) }
    }

    /** The chosen time plays, after the records of its page (and the pages beside it) are loaded. */
    override fun onTimeSelected(newTimeValue: Int) {
        sliding = false
        Logger.info("$logTag onTimeSelected: ${DateUtil.secondToFormatString(newTimeValue.toLong())}")
        // The shown time follows the choice before any check, so an error cover shows the chosen
        // time.
        updateTimeConcernData(newTimeValue.toLong())
        val dayStart = viewModelState.value.beginTimeOfThisDayInSeconds
        // hasVideo turns false once a load found no records for the day.
        if (!viewModelState.value.hasVideo) {
            showNoContent()
            return
        }
        // Example: at 10:00 today, choosing 11:00 (39,600 s) lies past now and shows the no-more
        // cover instead of loading.
        if (dayStart + newTimeValue > Date().time / 1000) {
            stopPlayer()
            showError(CardPlayerErrorType.HAS_NO_CONTENT, R.string.sm_tf_today_video_no_more)
            return
        }
        // Stored so the play after loading uses the newest choice; a later selection made before
        // the load ends replaces it.
        expectedPlaySeconds = newTimeValue.toLong()
        pageLoader.onTimeSelected(newTimeValue)
        viewModelScope.launch(Dispatchers.IO) {
            // loadCurrentPage suspends through the current page and both neighbours, and only then
            // does play run, back on the main dispatcher.
            pageLoader.loadCurrentPage(newTimeValue) { onVideoTimeInfoRefresh(it, true, true) }
            viewModelScope.launch { play(expectedPlaySeconds) }
        }
    }

    fun onSlideBarChangeBegin(input: Float) {
        canUpdateSlideBar = false
        togglePlayControl()
    }

    fun onSlideBarChangeFinish(input: Float) {
        canUpdateSlideBar = true
        // Example: input 0.5 gives 43,200 s; 1.0 gives 86,400, cut to 86,399.
        val seconds = (input * ONE_DAY_SECONDS).toInt().coerceAtMost(ONE_DAY_SECONDS.toInt() - 1)
        outSideUpdate?.invoke(seconds)
        onTimeSelected(seconds)
    }

    fun setTimerUpdateCallback(function: (currentSeconds: Int) -> Unit) {
        outSideUpdate = function
        // The new callback gets the current time at once, so the ruler starts in step.
        function(viewModelState.value.currentPlayTimeSeconds.toInt())
    }

    fun changeDate(date: LocalDate) {
        val dayStart = localDateToDate(date).time / 1000
        // Choosing the day already shown does nothing; a new day plays from 15 minutes ago if it
        // is today, else from 0.
        if (dayStart == viewModelState.value.beginTimeOfThisDayInSeconds) return
        refreshVideoList(false, dayStart, -1)
    }

    /** Whether the calendar marks [date] as a day with recordings on the card (its month read before). */
    fun hasDotUnderLine(date: LocalDate): Boolean {
        return getMyDot(iotId, date, viewModelState.value.dayUnderDotsListMap)
    }

    /** Reads which days of the month shown (and the month beside it) have recordings. */
    fun calenderPageChange(date: LocalDate, goPre: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads the shown month and the sibling month in the direction chosen by goPre.
            listOf(date, DateUtil.getSiblingMonthFirstDay(goPre, date)).forEach { day ->
                val month = DateUtil.getMonthStr(day)
                getFreshDotStr(month, iotId) { refreshed, flags ->
                    if (refreshed) {
                        viewModelState.update {
                            // A new map goes into the state because StateFlow drops a value equal
                            // to the current one, and the same map changed in place would give an
                            // equal state and no update.
                            it.copy(dayUnderDotsListMap = LinkedHashMap(it.dayUnderDotsListMap).apply { put(getDotMonthKey(month, iotId), flags) })
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // Recording is stopped and saved while the player still exists; release() comes last.
        super.onCleared()
        heartBeatJobFlag = false
        stopRecording()
        player?.release()
    }
}
