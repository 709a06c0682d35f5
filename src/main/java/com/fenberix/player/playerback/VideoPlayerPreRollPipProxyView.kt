/*
 * Wraps two playback views, a main player and a picture-in-picture pre-roll player, behind the
 * VideoPlayerProxy interface so callers drive one player. The normal flag decides which side every
 * query and command targets: state, duration, position, pause level, seeking and speed all go
 * through getters that switch on it. Each inner view reports state to its own listener, which
 * stores it for that side, forwards the selected side's state outward through onStateChange, and
 * updates the loading overlays and the keep-screen-on flag. init must run first, because it
 * inflates the layout and fills the lateinit views; play then starts both files inside a
 * main-thread job that reset can cancel.
 */
package com.fenberix.player.playerback

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fenberix.core.extension.getScreenHeight
import com.fenberix.core.extension.getScreenWidth
import com.fenberix.lib.Logger
import com.fenberix.player.R
import com.fenberix.player.biz.playback.IPlayerPerspectiveChangeListener
import com.fenberix.player.core.CloudVideoPlayer
import com.fenberix.player.core.CustomZoomableTextureView
import com.fenberix.player.core.IPlayerErrorListener
import com.fenberix.player.core.IPlayerStateChangedListener
import com.fenberix.player.core.IVideoPlayBackPlayer
import com.fenberix.player.core.PlayerAction
import com.fenberix.player.core.PlayerDragContainer
import com.fenberix.player.core.PlayerErrorMsg
import com.fenberix.player.core.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

/**
 * Only a (Context, AttributeSet?) constructor is declared, and every lateinit view field stays
 * unset until init(Boolean, Boolean) has inflated the layout.
 */
class VideoPlayerPreRollPipProxyView : FrameLayout, VideoPlayerProxy {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    val TAG = "jdoe->cloudPlayer->VideoPlayerProxyView->"
    private lateinit var realPlayerView: VideoPlayerBackView
    private lateinit var prePlayerBackView: VideoPlayerBackView
    private lateinit var playerDragContainer: PlayerDragContainer
    private lateinit var prePlayLoading: ComposeView
    private lateinit var normalPlayLoading: ComposeView

    private lateinit var preload: View
    private lateinit var preLoadBottomBar: View
    /**
     * Set by play when a pre-roll file is given; pause and resume touch the pre-roll view
     * alongside the main one only while it is true.
     */
    private var loadPre = false

    private var isPlayCloudVideo = true

    private lateinit var iotId: String

    // 刷新应该播放谁
    private var currentNormalPlayerState = PlayerState.UN_INIT
    private var currentNormalAction = PlayerAction.NONE

    private var currentPreRollPlayerState = PlayerState.UN_INIT
    private var currentPreRollAction = PlayerAction.NONE

    /**
     * Pause levels per side (NoPause 0, AutoPause 1, ManualPause 2). A pause or resume acts only
     * when its level is at least the current side's level, so a manual pause (2) survives an
     * automatic resume (1).
     */
    private var currentNormalPauseState = NoPause
    private var currentPreRollPauseState = NoPause

    private var stateChangedListener: IPlayerStateChangedListener? = null
    private var errorListener: IPlayerErrorListener? = null

    private var perspectiveChangeListener: IPlayerPerspectiveChangeListener? = null

    private val logTag = "jdoe->cloudPlayer->VideoPlayerProxyView->"
    private var normalLoadFile: String? = null
    private var preLoadFile: String? = null

    private var normalPlayReady: Boolean = false
    /**
     * Becomes true the first time the main player reaches READY while a pre-roll file exists, so
     * the short mute runs once per session; reset clears it.
     */
    @Volatile
    private var firstNormalReady = false

    /**
     * True once the pre-roll player has reached READY since the last reset; a FINISH counts only
     * after this, so a finish before any ready state is ignored.
     */
    private var prePlayReady: Boolean = false
    private var preLoadingJob: Job? = null

    private var loadingJob: Job? = null

    /**
     * Durations stay -1 until known. A positive value is cached by the duration getter, and it
     * also switches the loading overlays to their delayed mode.
     */
    internal var normalDuration: Long = -1
    private var preRollDuration: Long = -1
    private var preFinishJob: Job? = null

    /**
     * Starts at full screen width with a 9:16 height, e.g. width 1080 gives 9.0 / 16.0 * 1080 =
     * 607.5, truncated to 607; the main player's onVideoSizeChange replaces it.
     */
    private val _portraitPlaySize = MutableStateFlow(
        getScreenWidth().let { Pair(it, (9.0 / 16.0 * it).toInt()) }
    )

    /**
     * True while the main player is the target of commands and state reports; the pre-roll
     * full-screen button sets it to false and changePerspectiveToNormal sets it back.
     */
    private var normal = true

    /**
     * Creates a separate CloudVideoPlayer for each view and registers all click and state
     * listeners, so it must be called once before any other method. The normal argument only sets
     * the initial container toggle; the field of the same name keeps its value.
     */
    fun init(cloudVideo: Boolean, normal: Boolean = true) {
        isPlayCloudVideo = cloudVideo
        val player: IVideoPlayBackPlayer = CloudVideoPlayer()
        val preRollPlayer: IVideoPlayBackPlayer = CloudVideoPlayer()

        LayoutInflater.from(context).inflate(R.layout.layout_playback2, this)
        playerDragContainer = findViewById(R.id.play_container)
        realPlayerView = findViewById(R.id.normal_play)
        realPlayerView.init(player)
        realPlayerView.findViewById<CustomZoomableTextureView>(R.id.player_view).setZoomDisable(true)
        prePlayLoading = findViewById(R.id.pre_loading)
        normalPlayLoading = findViewById(R.id.normal_play_loading)
        preLoadBottomBar = findViewById(R.id.preroll_bottom)
        // Both overlays get the same loading content and are afterwards shown or hidden only
        // through their visibility.
        prePlayLoading.setLoadingContent()
        normalPlayLoading.setLoadingContent()
        preload = findViewById<View>(R.id.preload)
        prePlayerBackView =
            preload.findViewById<VideoPlayerBackView>(R.id.preload_play_back)
        prePlayerBackView.findViewById<CustomZoomableTextureView>(R.id.player_view).setZoomDisable(true)

        val fullBt = preload.findViewById<View>(R.id.preroll_camera_full)
        // Pauses before flipping normal, because pause reads the pause level and view of the side
        // that is current at call time, so here the main player is paused at AutoPause and, with
        // pauseAll false, the pre-roll keeps playing. The listener then receives the pre-roll's
        // state.
        fullBt.setOnClickListener {
            pause(AutoPause, false)
            this@VideoPlayerPreRollPipProxyView.normal = false
            playerDragContainer.toggle(false)
            onStateChange()
            perspectiveChangeListener?.onPlayPerspectiveChange(true)
        }

        val closeBt = preload.findViewById<View>(R.id.preroll_camera_close)
        // Stops the pre-roll and shows the pop button; tapping the pop button replays the stored
        // pre-roll file from its start.
        closeBt.setOnClickListener {
            prePlayerBackView.stop()
            playerDragContainer.togglePop(true)
        }

        val popView = findViewById<View>(R.id.pop)
        popView.setOnClickListener {
            // Does nothing until play has stored a pre-roll file.
            preLoadFile?.let {
                playerDragContainer.togglePop(false)
                prePlayerBackView.playByCloudFile(iotId, it)
            }
        }

        prePlayerBackView.init(preRollPlayer, 3)

        playerDragContainer.toggle(normal)
        prePlayerBackView.setOnPlayerStateChangedListener(object : IPlayerStateChangedListener {
            override fun onStateChanged(playerState: PlayerState) {
                Logger.info(TAG, "PrePlayerBack:$playerState")
                currentPreRollPlayerState = playerState

                onStateChange()

                // Runs through emitAction so that reset cancels this UI work if it is still
                // pending.
                emitAction {
                    handlePrerollLoading(playerState)
                    // The screen stays on while either side is PLAYING or READY and the flag is
                    // cleared only when neither is, so one side stopping does not dim the screen
                    // while the other still plays.
                    if (!isPlayingState()) {
                        stopScreenLight()
                    } else {
                        keepScreenLight()
                    }
                }

                if (playerState == PlayerState.READY) {
                    prePlayReady = true
                    preRollDuration = prePlayerBackView.getDuration()
                }

                if (playerState == PlayerState.BUFFERING) {
                    preFinishJob?.cancel()
                }

                // When the pre-roll ends while the main view is shown, the pop button appears at
                // once; in pre-roll full screen it is shown later by changePerspectiveToNormal.
                if (playerState == PlayerState.FINISH && prePlayReady) {
                    if (this@VideoPlayerPreRollPipProxyView.normal) {
                        playerDragContainer.togglePop(true)
                    }
                }
            }

            override fun onVideoSizeChange(w: Int, h: Int) {
                // Passes height over width, e.g. 1920 x 1080 gives 1080 / 1920 = 0.5625.
                playerDragContainer.updatePreloadAspectRatio(h / w.toFloat())
            }
        })
        realPlayerView.setOnPlayerStateChangedListener(object : IPlayerStateChangedListener {
            override fun onStateChanged(playerState: PlayerState) {
                Logger.info(TAG, "main onStateChanged() called with: state = $playerState,currentNormalPlayerState:$currentNormalPlayerState")

                currentNormalPlayerState = playerState
                onStateChange()

                // Launched straight on the main dispatcher rather than through emitAction, so
                // reset does not cancel this block.
                CoroutineScope(Dispatchers.Main).launch {
                    // Before a duration is known the overlay appears at once; once one is known, a
                    // rebuffer shows it only after 1 s, so short stalls do not flash it. Any other
                    // state cancels the pending job and hides the overlay.
                    if (playerState == PlayerState.BUFFERING) {
                        loadingJob?.cancel()
                        // Started inside the outer coroutine, so cancelling loadingJob interrupts
                        // the delay and the overlay never appears.
                        loadingJob = launch(Dispatchers.Main) {
                            if (!isActive)
                                return@launch
                            if (normalDuration > 0) {
                                delay(1000)
                            }
                            if (isActive) {
                                normalPlayLoading.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        loadingJob?.cancel()
                        normalPlayLoading.visibility = View.GONE
                    }
                    if (!isPlayingState()) {
                        stopScreenLight()
                    } else {
                        keepScreenLight()
                    }
                }

                // On the first READY of a session with a pre-roll, the main audio is muted for 800
                // ms and then restored; the job goes through emitAction so reset can cancel it.
                if (playerState == PlayerState.READY) {
                    if (!firstNormalReady) {
                        if (preLoadFile != null)  {
                            firstNormalReady = true
                            emitAction {
                                realPlayerView.mute(true)
                                delay(800)
                                realPlayerView.mute(false)
                            }
                        }
                    }
                    // The duration is refreshed on every READY, and any pending loading job is
                    // dropped because playback is ready.
                    normalDuration = realPlayerView.getDuration()
                    loadingJob?.cancel()
                }
            }

            override fun onVideoSizeChange(w: Int, h: Int) {
                // The container width is the shorter screen side. Example: a 2400 x 1080 screen
                // and a 1920 x 1080 video give width 1080 and height 1080 / 1920 * 1080 = 607.5,
                // stored as 607.
                val containerW = getScreenWidth().let {
                    if (it > getScreenHeight()) {
                        getScreenHeight()
                    } else {
                        it
                    }
                }
                val playW = containerW.toFloat()
                val playH = containerW.toFloat() / w * h
                _portraitPlaySize.value = Pair(playW.toInt(), playH.toInt())
            }
        })
        realPlayerView.setOnPlayerErrorListener(object : IPlayerErrorListener {
            override fun onPlayerError(errorMsg: PlayerErrorMsg?) {
                Logger.info(TAG, "playError:" + errorMsg?.msg)
                errorListener?.onPlayerError(errorMsg)
            }
        })
    }

    /**
     * Mirrors the main overlay logic for the pre-roll: shown at once before its duration is known,
     * otherwise after 1 s of buffering, and hidden with its pending job cancelled on any other
     * state.
     */
    internal fun handlePrerollLoading(playerState: PlayerState) {
        when (playerState) {
            PlayerState.BUFFERING -> {
                preLoadingJob?.cancel()
                preLoadingJob = CoroutineScope(Dispatchers.Main).launch {
                    if (!isActive) {
                        return@launch
                    }
                    if (preRollDuration > 0) {
                        delay(1000)
                    }
                    if (isActive) {
                        prePlayLoading.visibility = View.VISIBLE
                    }
                }
            }

            else -> {
                preLoadingJob?.cancel()
                prePlayLoading.visibility = View.GONE
            }
        }
    }

    /**
     * Reports only the selected side's state. It is called after either side changes and after a
     * perspective flip, so the listener always sees the state of the side now being shown.
     */
    private fun onStateChange() {
        Logger.info(TAG, "onStateChange:normal:$normal")
        stateChangedListener?.onStateChanged(if (normal) currentNormalPlayerState else currentPreRollPlayerState)
    }

    private val processJobs = ArrayList<Job>()
    /**
     * Each action gets its own main-thread coroutine. The job is recorded in processJobs so
     * cancelPreviousJobs can cancel it, and a class-wide lock guards the list.
     */
    private fun emitAction(action: suspend () -> Unit) {
        synchronized(VideoPlayerPreRollPipProxyView::class.java) {
            val job: Job =
                CoroutineScope(Dispatchers.Main).launch {
                    if (isActive) {
                        action()
                    }
                }
            processJobs.add(job)
        }
    }

    /**
     * Checks both sides regardless of normal; this drives only the keep-screen-on flag.
     */
    internal fun isPlayingState(): Boolean {
        return currentNormalPlayerState == PlayerState.PLAYING ||
            currentNormalPlayerState == PlayerState.READY ||
            currentPreRollPlayerState == PlayerState.PLAYING ||
            currentPreRollPlayerState == PlayerState.READY
    }

    private fun ComposeView.setLoadingContent() {
        setContent {
            ComposableSingletonsVideoPlayerPreRollPipProxyViewKt.lambda1()
        }
    }

    /**
     * Writes the state of the currently selected side only.
     */
    private fun setPlayerState(playerState: PlayerState) {
        if (normal) currentNormalPlayerState = playerState else currentPreRollPlayerState = playerState
    }

    override val view: View
        get() = this

    /**
     * Hides both overlays but cancels only the main side's pending loading job.
     */
    override fun closeTrackingLoading() {
        loadingJob?.cancel()
        prePlayLoading.visibility = View.GONE
        normalPlayLoading.visibility = View.GONE
    }

    override fun setClickListener(listener: OnClickListener?) {
        playerDragContainer.setClickListener(listener)
    }

    /**
     * Sets normal before resuming, so resume checks the main side's pause level and state.
     * AutoResume then clears both levels and resumes both views. The pop button is restored if the
     * pre-roll finished while full screen.
     */
    override fun changePerspectiveToNormal() {
        normal = true
        resume(AutoResume)
        playerDragContainer.toggle(true)
        if (currentPreRollPlayerState == PlayerState.FINISH) {
            playerDragContainer.togglePop(true)
        }
        perspectiveChangeListener?.onPlayPerspectiveChange(false)
        onStateChange()
    }

    /**
     * position is a fraction of the current side's duration, e.g. 0.25 of 60000 ms seeks to 15000.
     * States up to INIT are rejected by enum order. From FINISH the file is restarted at that
     * offset, and the seek below is still issued.
     */
    override fun seekTo(position: Float) {
        if (currentPlayState <= PlayerState.INIT) {
            return
        }
        if (duration < 0) {
            Logger.info(TAG + " cannot seek duration minus 0")
            return
        }
        if (currentPlayState == PlayerState.FINISH) {
            val playFile = if (normal) normalLoadFile else preLoadFile
            if (playFile != null) {
                currentPlayerView.playByCloudFile(iotId, playFile, (duration * position).toLong())
            }
        }
        // The SEEKING state is stored for the current side without notifying the listener.
        setPlayerState(PlayerState.SEEKING)
        val totalTime = duration
        val seekPos = (totalTime * position).toLong()
        Logger.info(TAG, "seekTo $position * $totalTime = $seekPos, currentState=$currentNormalPlayerState ")
        currentPlayerView.seekTo(seekPos)
    }

    /**
     * Only iotId is stored immediately; the files and all player calls wait for the main-thread
     * job. With restart while the pre-roll is full screen, the main file is not restarted. With
     * restart the perspective is kept and the pop hidden; without it the view returns to the main
     * side. A null main file is reported as FINISH.
     */
    override fun play(iotId: String, normalFileTmp: String?, preloadFileTmp: String?, restart: Boolean) {
        this.iotId = iotId
        emitAction {
            Logger.info(TAG, "startPlayWithPreRoll normalFile:$normalFileTmp:preloadFile:$preloadFileTmp")
            this.preLoadFile = preloadFileTmp
            this.normalLoadFile = normalFileTmp

            normalLoadFile?.let {
                if (restart && !normal) {
                    Logger.error("$logTag play: not start normal file")
                } else {
                    currentNormalAction = PlayerAction.PLAY
                    currentNormalPlayerState = PlayerState.INIT
                    realPlayerView.playByCloudFile(iotId, normalLoadFile!!)
                }
            }
            preLoadFile?.run {
                currentPreRollAction = PlayerAction.PLAY
                currentPreRollPlayerState = PlayerState.INIT
                loadPre = true
                preload.visibility = View.VISIBLE
                prePlayerBackView.visibility = View.VISIBLE
                prePlayerBackView.playByCloudFile(iotId, this)
            } ?: run {
                loadPre = false
                preload.visibility = View.GONE
            }
            if (!restart) {
                normal = true
                playerDragContainer.toggle(true)
            } else {
                playerDragContainer.hidePop()
                playerDragContainer.requestLayout()
            }

            if (normalLoadFile == null) {
                this@VideoPlayerPreRollPipProxyView.currentNormalPlayerState = PlayerState.FINISH
                onStateChange()
            }
        }
    }

    /**
     * The second file plays in the pre-roll view.
     */
    override fun playTwoNormalFile(
        iotId: String,
        firstNormalFile: String?,
        secondNormalFile: String?,
        restart: Boolean
    ) {
        play(iotId, firstNormalFile, secondNormalFile, restart)
    }

    /**
     * Acts only when the level is at least the current side's level and that side is READY or
     * PLAYING. AutoPause with pauseAll pauses both views (the pre-roll only if loaded); otherwise
     * only the current view pauses. The level is recorded only for the current side.
     */
    override fun pause(pauseState: Int, pauseAll: Boolean) {
        if (pauseState >= currentPauseState && isPlaying) {
            if (normal) {
                currentNormalAction = PlayerAction.PAUSE
                currentNormalPauseState = pauseState
            } else {
                currentPreRollAction = PlayerAction.PAUSE
                currentPreRollPauseState = pauseState
            }
            if (pauseState == AutoPause && pauseAll) {
                realPlayerView.pause()
                if (loadPre) {
                    prePlayerBackView.pause()
                }
            } else {
                currentPlayerView.pause()
            }
        }
    }

    /**
     * Jobs queued by emitAction are cancelled before the views are reset and stopped, so a pending
     * play action cannot restart them. Files, durations, states, actions and pause levels all
     * return to their initial values.
     */
    override fun reset() {
        Logger.info(TAG , "hashCode:" + hashCode())
        firstNormalReady = false
        preLoadFile = null
        prePlayReady = false
        normalLoadFile = null
        cancelPreviousJobs()
        realPlayerView.reset()
        prePlayerBackView.reset()
        prePlayerBackView.stop()
        realPlayerView.stop()
        normalPlayLoading.visibility = View.GONE
        prePlayLoading.visibility = View.GONE

        normalDuration = -1
        preRollDuration = -1

        currentNormalPlayerState = PlayerState.UN_INIT
        currentNormalAction = PlayerAction.NONE

        currentPreRollPlayerState = PlayerState.UN_INIT
        currentPreRollAction = PlayerAction.NONE

        currentNormalPauseState = NoPause
        currentPreRollPauseState = NoPause
    }

    private fun cancelPreviousJobs() {
        synchronized(VideoPlayerPreRollPipProxyView::class.java) {
            for (processJob in processJobs) {
                processJob.cancel()
            }
        }
    }

    /**
     * Needs a level at least the current side's level and that side PAUSE or READY. AutoResume
     * clears both levels and resumes both views; a manual resume touches only the current side.
     * Example: after ManualPause (2) an AutoResume (1) fails the check and takes the failure
     * branch.
     */
    override fun resume(resumeState: Int) {
        val resumeStateValid = resumeState >= currentPauseState
        if (resumeStateValid && (isPause || isReady)) {
            if (resumeState == AutoResume) {
                currentNormalPauseState = NoPause
                currentPreRollPauseState = NoPause
                realPlayerView.resume()
                if (loadPre) {
                    prePlayerBackView.resume()
                }
            } else {
                if (normal) {
                    currentNormalPauseState = NoPause
                    realPlayerView.resume()
                } else {
                    if (loadPre) {
                        prePlayerBackView.resume()
                    }
                    currentPreRollPauseState = NoPause
                }
            }
        } else {
            Logger.error(
                TAG + " resume failed!! isPause=" + isPause
                    + " isReady=" + isReady
                    + " resumeStateValid=" + resumeStateValid
                    + ", currentNormalAction=" + currentNormalAction
                    + ", currentNormalPlayerState=" + currentNormalPlayerState
            )
            // As a fallback, a finished main file is replayed from the start when the main side is
            // shown.
            normalLoadFile?.let { _ ->
                if (normal && (currentNormalPlayerState == PlayerState.FINISH)) {
                    currentNormalAction = PlayerAction.PLAY
                    currentNormalPlayerState = PlayerState.INIT
                    realPlayerView.playByCloudFile(iotId, normalLoadFile!!)
                }
            }
        }
    }

    /**
     * Each collection emits a single snapshot of state, position and duration, so callers must
     * collect again to poll progress.
     */
    override fun progressFlow(): Flow<Triple<PlayerState, Long, Long>> {
        return flow {
            emit(
                Triple(
                    currentPlayState,
                    currentPosition,
                    duration
                )
            )
        }
    }

    /**
     * The main side returns 0 while no file is set, and each side caches its first positive
     * duration from its view. The pre-roll side has no file check.
     */
    override val duration: Long get() {
        if (normal) {
            if (normalLoadFile != null) {
                if (normalDuration > 0) return normalDuration
                normalDuration = realPlayerView.getDuration()
                return normalDuration
            }
            return 0
        } else {
            if (preRollDuration > 0) return preRollDuration
            preRollDuration = prePlayerBackView.getDuration()
            return preRollDuration
        }
    }

    private val currentPosition: Long
        get() {
            return if (normal) realPlayerView.getCurrentPosition()
            else prePlayerBackView.getCurrentPosition()
        }

    private val currentPauseState: Int
        get() {
            return if (normal) currentNormalPauseState else currentPreRollPauseState
        }

    private val isPlaying: Boolean
        get() {
            return currentPlayState == PlayerState.READY ||
                currentPlayState == PlayerState.PLAYING
        }

    private val isPause: Boolean
        get() {
            return currentPlayState == PlayerState.PAUSE
        }

    private val isReady: Boolean
        get() {
            return currentPlayState == PlayerState.READY
        }

    private val currentPlayState: PlayerState
        get() {
            return if (normal) currentNormalPlayerState else currentPreRollPlayerState
        }

    /**
     * Requires the view's context to be an Activity itself; the cast fails for any other context.
     * keepScreenLight and stopScreenLight change only this window's FLAG_KEEP_SCREEN_ON.
     */
    internal fun keepScreenLight() {
        val window: Window = (context as Activity).window
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    internal fun stopScreenLight() {
        val window: Window = (context as Activity).window
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun stop() {
        realPlayerView.stop()
        prePlayerBackView.stop()
    }

    private val currentPlayerView: VideoPlayerBackView
        get() {
            return if (normal) realPlayerView else prePlayerBackView
        }

    /**
     * Stops both views before releasing them; it runs on ON_DESTROY from the lifecycle observer.
     */
    private fun destroy() {
        Logger.info("$TAG destroy")
        stop()
        realPlayerView.release()
        prePlayerBackView.release()
    }

    override fun init(iotId: String) {}

    override fun setOnPlayerStateChangedListener(listener: IPlayerStateChangedListener?) {
        stateChangedListener = listener
    }

    override fun setOnPlayerErrorListener(errorListener: IPlayerErrorListener?) {
        this.errorListener = errorListener
    }

    override fun setOnPlayPerspectiveChangeListener(listener: IPlayerPerspectiveChangeListener?) {
        perspectiveChangeListener = listener
    }

    /**
     * Maps lifecycle events to automatic levels. Because AutoResume (1) is below ManualPause (2),
     * returning to the foreground does not undo a manual pause.
     */
    override fun getPlayLifecycleObserver(): LifecycleEventObserver {
        return LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    resume(AutoResume)
                }

                Lifecycle.Event.ON_PAUSE -> {
                    pause(AutoPause)
                }

                Lifecycle.Event.ON_DESTROY -> {
                    destroy()
                }

                else -> Unit
            }
        }
    }

    /**
     * Changes speed on the current view only; the other side keeps its speed.
     */
    override fun changeSpeed(speed: Float) {
        currentPlayerView.changeSpeed(speed)
    }

    /**
     * Resume levels share their numbers with the pause levels so they can be compared directly
     * against the stored pause level.
     */
    companion object {
        val NoPause: Int = 0
        val AutoPause: Int = 1
        val ManualPause: Int = 2
        val AutoResume: Int = 1
        val ManualResume: Int = 2
    }
}
