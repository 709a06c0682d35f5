/*
 * Plays an optional preroll file and then an optional normal file as one continuous timeline,
 * using two stacked VideoPlayerBackView players from layout_playback. play() stores the two files
 * and calls resetPlay(), which stops both players, attaches state listeners and seeds the ready
 * and buffering flows. waitPlayReadyFlow() then starts both players and, once both first-ready
 * flags are true, runs a continuation that resumes or seeks. Durations and positions are reported
 * on a combined timeline, with normal positions offset by the preroll duration. Async work runs as
 * Main-dispatcher coroutines collected in processJobs, and every reset and destroy cancels them.
 */
package com.fenberix.player.playerback

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.RelativeLayout
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.lib.Logger
import com.fenberix.player.R
import com.fenberix.player.biz.playback.IPlayerPerspectiveChangeListener
import com.fenberix.player.core.CloudVideoPlayer
import com.fenberix.player.core.CustomZoomableTextureView
import com.fenberix.player.core.IPlayerErrorListener
import com.fenberix.player.core.IPlayerStateChangedListener
import com.fenberix.player.core.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

@SuppressLint("ViewConstructor")
class VideoPlayerPreRollNormalProxyView(
    context: Context, attrs: AttributeSet?
) : RelativeLayout(context, attrs), VideoPlayerProxy {
    internal val TAG = "devuser->cloudPlayer->join"
    /**
     * Plays normalFile and becomes the active segment once preloadPlayEnd is true.
     */
    internal var realPlayerView: VideoPlayerBackView
    /**
     * Plays preloadFile and is the active segment while preloadPlayEnd is false.
     */
    internal var prePlayerBackView: VideoPlayerBackView
    /**
     * Compose spinner whose visibility follows loadingFlow, i.e. whether the active segment is
     * buffering.
     */
    internal var loading: ComposeView

    @Volatile
    private var iotId: String? = null
    /**
     * The coroutine collecting loadingFlow; closeTrackingLoading cancels it so the spinner stays
     * hidden until the next resetPlay starts a new collector.
     */
    internal var loadingJob: Job? = null

    override fun init(iotId: String) {
    }

    /**
     * Null means the file has no normal segment; when both files are null there is nothing to
     * play.
     */
    @Volatile
    internal var normalFile: String? = null

    @Volatile
    internal var preloadFile: String? = null

    override fun reset() {
    }

    private var stateChangedListener: IPlayerStateChangedListener? = null

    override fun setOnPlayPerspectiveChangeListener(listener: IPlayerPerspectiveChangeListener?) {
    }

    override fun setOnPlayerStateChangedListener(listener: IPlayerStateChangedListener?) {
        stateChangedListener = listener
    }

    /**
     * Assigned only by resetPlayReadyFlow inside waitPlayReadyFlow, so collecting it before the
     * first play or seek throws UninitializedPropertyAccessException.
     */
    @Volatile
    internal lateinit var playReadyFlow: Flow<Boolean>

    /**
     * Latest combined ready value; currentPosition reports 0 while it is false.
     */
    @Volatile
    private var playReady = false

    /**
     * True means the normal player is the active segment; it starts true when there is no preroll
     * file.
     */
    @Volatile
    internal var preloadPlayEnd = false

    /**
     * Fraction of the combined duration from the last seek; -1 means none, which makes the target
     * negative in progressFlow so the real position wins.
     */
    @Volatile
    internal var userSeekPosition = -1f

    /**
     * withoutSeek is true from play: states are reported as FINISH and durations and seek target
     * are cleared. It is false from seekTo, where durations are kept so the seek can compute its
     * target.
     */
    private fun resetPlay(withoutSeek: Boolean = true) {
        if (withoutSeek) {
            currentNormalPlayerState = PlayerState.FINISH
            currentPrePlayerState = PlayerState.FINISH
            userSeekPosition = -1f
            preDuration = -1L
            normalDuration = -1L
            onStateChange()
        }
        playReady = false
        // With no preroll file the normal player counts as active from the start.
        preloadPlayEnd = preloadFile == null
        //destroy all jobs
        cancelPreviousJobs()
        currentPauseState = NoPause
        prePlayerBackView.reset()
        realPlayerView.reset()
        prePlayerBackView.stop()
        realPlayerView.stop()
        currentNormalPlayerState = PlayerState.START
        currentPrePlayerState = PlayerState.START
        // A listener is attached only to a player that has a file; the other gets null so stale
        // callbacks cannot change its state.
        if (normalFile != null) setNormalPlayerState()
        else realPlayerView.setOnPlayerStateChangedListener(null)
        if (preloadFile != null) setPrePlayerState()
        else prePlayerBackView.setOnPlayerStateChangedListener(null)
        // An absent segment is seeded as already ready and not buffering, so the combined flows
        // depend only on present segments. Example: with only a normal file, preloadFirstReady is
        // true and normalLoadFirstReady stays false until the normal player reports READY.
        emitAction {
            playStateFlow.value = preloadFile != null || normalFile != null
            playStateFlow.emit(preloadFile != null || normalFile != null)
            preloadFirstReadyFlow.value = preloadFile == null
            preloadFirstReadyFlow.emit(preloadFile == null)
            normalLoadFirstReadyFlow.value = normalFile == null
            normalLoadFirstReadyFlow.emit(normalFile == null)
            preloadBufferingFlow.value = preloadFile != null
            preloadBufferingFlow.emit(preloadFile != null)
            normalBufferingFlow.value = normalFile != null
            normalBufferingFlow.emit(normalFile != null)
            // This collect never completes; it ends only when the job is cancelled by the next
            // reset or by closeTrackingLoading.
            loadingJob = coroutineContext[Job]
            // Runs on Main because it changes view visibility.
            loadingFlow.flowOn(Dispatchers.Main).collect { isLoading ->
                loading.visibility = if (isLoading) VISIBLE else GONE
            }
        }
    }

    /**
     * Reports the active segment's state: the normal player after the preroll has ended, otherwise
     * the preroll player.
     */
    fun onStateChange() {
        Logger.info(
            "$TAG", "onStateChange:currentNormalPlayerState:$currentNormalPlayerState:" +
                    "preloadPlayEnd:$preloadPlayEnd"
        )
        stateChangedListener?.onStateChanged(
            if (preloadPlayEnd) currentNormalPlayerState
            else currentPrePlayerState
        )
    }

    /**
     * True while playback is wanted. pause sets it false, resume sets it true, and
     * resumeWhenStateReady only acts while it is true.
     */
    internal var playStateFlow = MutableStateFlow<Boolean>(false)

    /**
     * Each player gets its own CloudVideoPlayer, zoom is disabled on both texture views, and the
     * spinner starts hidden.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_playback, this)
        realPlayerView = findViewById(R.id.normal_play)
        prePlayerBackView = findViewById(R.id.preload_play_back)
        realPlayerView.init(CloudVideoPlayer())
        prePlayerBackView.init(CloudVideoPlayer())
        prePlayerBackView.findViewById<CustomZoomableTextureView>(R.id.player_view)
            .setZoomDisable(true)
        realPlayerView.findViewById<CustomZoomableTextureView>(R.id.player_view)
            .setZoomDisable(true)
        loading = findViewById(R.id.loading)
        setLoadingContent(loading)
        loading.visibility = View.GONE
    }

    override val view: View get() = this

    override fun closeTrackingLoading() {
        loadingJob?.cancel()
        loading.visibility = View.GONE
    }

    override fun changePerspectiveToNormal() {
    }

    /**
     * Each player's texture view gets its own listener wrapping onClickListener together with this
     * view.
     */
    override fun setClickListener(onClickListener: OnClickListener?) {
        prePlayerBackView.findViewById<ZoomableTextureView>(R.id.player_view)
            .setOnZoomableTextureListener(ZoomClickListener(onClickListener, this))
        realPlayerView.findViewById<ZoomableTextureView>(R.id.player_view)
            .setOnZoomableTextureListener(ZoomClickListener2(onClickListener, this))
    }

    /**
     * Locks this so the file fields and the reset change together relative to the duration,
     * position and state getters, which lock this too.
     */
    override fun play(
        iotId: String,
        normalFileTmp: String?,
        preloadFileTmp: String?, restart: Boolean
    ) {
        synchronized(this) {
            Logger.info(
                "$TAG", "iotId:$iotId,normalFileTmp:$normalFileTmp,preloadFile:" +
                        "$preloadFileTmp"
            )
            this.iotId = iotId
            normalFile = normalFileTmp
            preloadFile = preloadFileTmp
            resetPlay()
            // With no files it only reports FINISH; no player is started.
            if (normalFile == null && preloadFile == null) {
                noRecordFileAction()
            } else {
                waitPlayReadyFlow(iotId) {
                    resumeWhenStateReady()
                }
            }
        }
    }

    /**
     * Pause and resume levels. A pause applies only if its level is at least currentPauseState,
     * and a resume only if its level is at least the level in force. Example: after ManualPause
     * (2), AutoResume (1) fails because 1 < 2, but ManualResume (2) succeeds.
     */
    companion object {
        val NoPause = 0
        val AutoPause = 1
        val ManualPause = 2
        val AutoResume = 1
        val ManualResume = 2
    }

    /**
     * firstNormalFile goes into the normal slot and secondNormalFile into the preroll slot, so the
     * second file plays first.
     */
    override fun playTwoNormalFile(
        iotId: String,
        firstNormalFile: String?,
        secondNormalFile: String?, restart: Boolean
    ) {
        play(iotId, firstNormalFile, secondNormalFile, restart)
    }

    private fun noRecordFileAction() {
        currentPrePlayerState = PlayerState.FINISH
        currentNormalPlayerState = PlayerState.FINISH
        onStateChange()
    }

    /**
     * Collects until its job is cancelled. It acts only for normal-only playback, resuming the
     * normal player when both are ready, playback is wanted and that player is paused.
     */
    private suspend fun resumeWhenStateReady() {
        playReadyFlow.collect {
            if (it && playStateFlow.value) {
                if (preloadFile == null && normalFile != null
                    && currentNormalPlayerState == PlayerState.PAUSE
                ) {
                    realPlayerView.resume()
                    realPlayerView.audioFocus()
                }
            }
        }
    }

    /**
     * resetPlay(false) stops both players but keeps the cached durations that the launched job
     * needs to turn the fraction into a time.
     */
    override fun seekTo(position: Float) {
        Logger.info("$TAG", "seekToPosition:$position")
        resetPlay(false)
        emitAction {
            if (duration < 0) {
                Logger.info("$TAG cannot seek duration minus 0")
                return@emitAction
            }
            // Stored so that progressFlow reports the target while the players are still
            // reloading.
            userSeekPosition = position
            iotId?.let {
                waitPlayReadyFlow(it) {
                    seekToWhenStateReady(position)
                }
            }
        }

    }

    /**
     * The visibility is chosen before waiting, so the right player shows while loading. Example:
     * preDuration 10000, normalDuration 50000, position 0.5 gives 30000, which is at least 10000,
     * so seekNormal(30000) runs; position 0.1 gives 6000, so seekPre(6000) runs.
     */
    internal suspend fun seekToWhenStateReady(position: Float) {
        val seekToTime = (duration * position).toLong()
        // seek to at least 1 ms
        val finalTime = if (seekToTime <= 0) 1 else seekToTime
        if (preloadFile == null || finalTime >= preDuration) prePlayerBackView.visibility = GONE
        else prePlayerBackView.visibility = VISIBLE
        // Each true emission repeats the seek, with the target recomputed from the current
        // duration.
        playReadyFlow.collect { ready ->
            if (ready) {
                val seekPos = (duration * position).toLong()
                if (preloadFile != null && seekPos < preDuration) seekPre(seekPos)
                else seekNormal(seekPos)
            }
        }
    }

    /**
     * Marking buffering shows the spinner until the preroll listener sees PLAYING. The preroll
     * becomes active and the normal player is paused.
     */
    internal suspend fun seekPre(pos: Long) {
        preloadBufferingFlow.emit(true)
        Logger.info("$TAG", "seek pre")
        prePlayerBackView.visibility = VISIBLE
        realPlayerView.visibility = GONE
        preloadPlayEnd = false
        currentPrePlayerState = PlayerState.PLAYING
        Logger.info("$TAG", "set currentPrPlayerState:${PlayerState.PLAYING}")
        prePlayerBackView.audioFocus()
        prePlayerBackView.resume()
        prePlayerBackView.seekTo(pos)
        realPlayerView.pause()
    }

    /**
     * Positions on the combined timeline are shifted into the normal file. Example: pos 30000 with
     * preDuration 10000 seeks the normal player to 20000; an unknown preDuration of -1 is clamped
     * to 0, so the position passes through unchanged.
     */
    internal suspend fun seekNormal(pos: Long) {
        normalBufferingFlow.emit(true)
        Logger.info("$TAG", "seek normal")
        currentNormalPlayerState = PlayerState.PLAYING
        Logger.info("$TAG", "set currentNormalPlayerState:${PlayerState.PLAYING}")
        prePlayerBackView.visibility = GONE
        realPlayerView.visibility = VISIBLE
        preloadPlayEnd = true
        val normalSeekPos = pos - preDuration.coerceAtLeast(0)
        prePlayerBackView.pause()
        realPlayerView.audioFocus()
        realPlayerView.seekTo(normalSeekPos)
        realPlayerView.resume()
        // When a preroll file exists, the normal player stays muted for 800 ms after the seek and
        // resume.
        if (preloadFile != null) {
            realPlayerView.mute(mute = true)
            delay(800)
            realPlayerView.mute(mute = false)
        }
    }

    /**
     * Succeeds only if the level is high enough and the active segment is paused or ready, and
     * then resumes only that segment's player.
     */
    override fun resume(resumeState: Int) {
        if (resumeState >= currentPauseState && (isPause || isReady)) {
            playStateFlow.value = true
            currentPauseState = NoPause
            if (preloadPlayEnd) realPlayerView.resume()
            else prePlayerBackView.resume()
        } else {
            Logger.info("$TAG resume failed!!")
        }
    }

    override fun pause(pauseState: Int, pauseAll: Boolean) {
        pause(pauseState)
    }

    /**
     * Only pauses while the active segment is READY or PLAYING; both players are paused whichever
     * one is active.
     */
    private fun pause(pauseState: Int) {
        if (pauseState >= currentPauseState && isPlaying) {
            playStateFlow.value = false
            currentPauseState = pauseState
            realPlayerView.pause()
            prePlayerBackView.pause()
        }
    }

    /**
     * Applied to both players so the two segments play at the same rate.
     */
    override fun changeSpeed(it: Float) {
        prePlayerBackView.changeSpeed(it)
        realPlayerView.changeSpeed(it)
    }

    /**
     * Positive player durations are cached in the fields. With one segment its duration is
     * returned, or 0 if unknown. With both segments the sum is returned only once both are known,
     * otherwise 0. Example: 10000 + 50000 gives 60000, but 0 while the normal file's duration is
     * not yet known.
     */
    override val duration: Long
        get() {
            synchronized(this) {
                if (realPlayerView.getDuration() > 0) {
                    normalDuration = realPlayerView.getDuration()
                }
                if (prePlayerBackView.getDuration() > 0) {
                    preDuration = prePlayerBackView.getDuration()
                }
                if (preloadFile == null || normalFile == null) {
                    return if (preloadFile != null) {
                        // pre all
                        if (preDuration > 0) return preDuration
                        else if (prePlayerBackView.getDuration() > 0) {
                            preDuration = prePlayerBackView.getDuration()
                            preDuration
                        } else 0
                    } else {
                        // normal all
                        if (normalDuration > 0) return normalDuration
                        if (realPlayerView.getDuration() > 0) {
                            normalDuration = realPlayerView.getDuration()
                        } else {
                            normalDuration = 0
                        }
                        normalDuration
                    }
                } else {
                    return if (preDuration > 1 && normalDuration > 1) {
                        preDuration + normalDuration
                    } else {
                        if (prePlayerBackView.getDuration() > 0 && realPlayerView.getDuration() > 0) {
                            preDuration = prePlayerBackView.getDuration()
                            normalDuration = realPlayerView.getDuration()
                            preDuration + normalDuration
                        } else {
                            0
                        }
                    }
                }
            }
        }

    /**
     * Lifecycle events use the Auto levels, so ON_RESUME cannot undo a ManualPause. ON_DESTROY
     * releases both players.
     */
    override fun getPlayLifecycleObserver(): LifecycleEventObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> resume(AutoResume)
                Lifecycle.Event.ON_PAUSE -> pause(AutoPause)
                Lifecycle.Event.ON_DESTROY -> destroy()
                else -> {}
            }
        }

    /**
     * -1 means unknown; resetPlay(true) resets it to -1.
     */
    @Volatile
    internal var normalDuration = -1L

    @Volatile
    internal var preDuration = -1L

    /**
     * Becomes true on the normal player's first READY, or is seeded true by resetPlay when there
     * is no normal file.
     */
    internal var normalLoadFirstReadyFlow = MutableStateFlow<Boolean>(false)

    internal var preloadFirstReadyFlow = MutableStateFlow<Boolean>(false)

    /**
     * Position on the combined timeline. Example: a finished preroll reports preDuration; during
     * the normal segment, preDuration 10000 plus a normal position of 4000 gives 14000.
     */
    private val currentPosition: Long
        get() {
            synchronized(this) {
                Logger.info("$TAG", "playReady:$playReady:preloadReady:" +
                        "$preloadPlayEnd preCurrentPosition:${prePlayerBackView.getCurrentPosition()}")
                if (!playReady) return 0L
                if (!preloadPlayEnd) {
                    return if (prePlayerBackView.getPlayerState() == PlayerState.FINISH) {
                        preDuration
                    } else prePlayerBackView.getCurrentPosition()
                }
                return preDuration.coerceAtLeast(0) + realPlayerView.getCurrentPosition()
            }
        }

    /**
     * State of the active segment; FINISH when it has no file.
     */
    private val currentPlayState: PlayerState
        get() {
            synchronized(this) {
                return if (preloadFile == null && normalFile == null) {
                    PlayerState.FINISH
                } else if (preloadFile != null) {
                    if (preloadPlayEnd) {
                        if (normalFile == null) PlayerState.FINISH
                        else currentNormalPlayerState
                    } else currentPrePlayerState
                } else {
                    // normal
                    if (normalFile != null) currentNormalPlayerState
                    else PlayerState.FINISH
                }
            }
        }

    /**
     * Cancels the coroutines first so no callback touches the players after stop and release.
     */
    private fun destroy() {
        Logger.info("$TAG destroy")
        cancelPreviousJobs()
        realPlayerView.stop()
        prePlayerBackView.stop()
        realPlayerView.release()
        prePlayerBackView.release()
    }

    /**
     * READY counts as playing, so a pause is accepted before playback has actually started.
     */
    private val isPlaying: Boolean
        get() {
            synchronized(this) {
                return currentPlayState == PlayerState.READY
                        || currentPlayState == PlayerState.PLAYING
            }
        }

    private val isPause: Boolean
        get() {
            synchronized(this) {
                return currentPlayState == PlayerState.PAUSE
            }
        }

    private val isReady: Boolean
        get() {
            synchronized(this) {
                return currentPlayState == PlayerState.READY
            }
        }

    internal var currentNormalPlayerState = PlayerState.UN_INIT

    internal var currentPrePlayerState = PlayerState.UN_INIT

    /**
     * Both players start loading at the same time. With a preroll, the preroll player is shown and
     * the normal one hidden until the preroll finishes. A fresh ready flow is built, and then the
     * continuation runs in the same coroutine.
     */
    private fun waitPlayReadyFlow(
        iotId: String,
        continuation: suspend () -> Unit = {}
    ) {
        emitAction {
            Logger.info("$TAG", "waitPlayReadyFlow:$iotId")
            preloadPlayEnd = preloadFile == null
            if (preloadFile != null) {
                prePlayerBackView.stop()
                prePlayerBackView.visibility = VISIBLE
                prePlayerBackView.playByCloudFile(iotId, preloadFile!!)
                realPlayerView.visibility = GONE
            }
            if (normalFile != null) {
                realPlayerView.stop()
                if (preloadFile == null) {
                    realPlayerView.visibility = VISIBLE
                    prePlayerBackView.visibility = View.GONE
                }
                realPlayerView.playByCloudFile(iotId, normalFile!!)
            }
            resetPlayReadyFlow()
            continuation()
        }
    }

    /**
     * combine emits once both flags have values and again whenever either changes. The lock is on
     * the class object, so every instance of this view shares it with emitAction.
     */
    internal fun resetPlayReadyFlow() {
        playReadyFlow =
            combine(
                preloadFirstReadyFlow,
                normalLoadFirstReadyFlow
            ) { a: Boolean, b: Boolean ->
                synchronized(VideoPlayerPreRollNormalProxyView::class.java) {
                    playReady = a && b
                    Logger.info("$TAG", "playReady:$playReady")
                    playReady
                }
            }
    }

    /**
     * When the preroll reaches FINISH and a normal file exists, playback switches to the normal
     * player. Without a normal file, FINISH is only reported.
     */
    private fun setPrePlayerState() {
        prePlayerBackView.setOnPlayerStateChangedListener(object :
            IPlayerStateChangedListener {
            override fun onStateChanged(state: PlayerState) {
                emitAction {
                    currentPrePlayerState = state
                    when (state) {
                        // Its first READY satisfies the preroll half of playReadyFlow.
                        PlayerState.READY -> preloadFirstReadyFlow.emit(true)
                        PlayerState.PLAYING -> preloadBufferingFlow.emit(false)
                        PlayerState.FINISH -> if (normalFile != null) {
                            // preroll done, continue with the normal file
                            preloadPlayEnd = true
                            prePlayerBackView.visibility = GONE
                            realPlayerView.visibility = VISIBLE
                            realPlayerView.audioFocus()
                            realPlayerView.resume()
                        }
                        else -> {}
                    }
                    onStateChange()
                }
            }

            override fun onVideoSizeChange(width: Int, height: Int) {

            }

        })
    }

    /**
     * Unlike the preroll listener, FINISH here needs no handoff; it is only reported.
     */
    private fun setNormalPlayerState() {
        realPlayerView.setOnPlayerStateChangedListener(object : IPlayerStateChangedListener {
            override fun onStateChanged(state: PlayerState) {
                emitAction {
                    currentNormalPlayerState = state
                    when (state) {
                        PlayerState.READY -> normalLoadFirstReadyFlow.emit(true)
                        PlayerState.PLAYING -> normalBufferingFlow.emit(false)
                        else -> {}
                    }
                    onStateChange()
                }
            }

            override fun onVideoSizeChange(width: Int, height: Int) {

            }
        })
    }

    /**
     * Level of the pause in force; NoPause (0) lets any pause through.
     */
    private var currentPauseState: Int = NoPause

    override fun setOnPlayerErrorListener(errorListener: IPlayerErrorListener?) {


    }

    /**
     * Each emitAction adds its job here. Finished jobs stay in the list until cancelPreviousJobs
     * clears it.
     */
    private var processJobs = arrayListOf<Job>()

    internal var preloadBufferingFlow = MutableStateFlow<Boolean>(false)

    internal var normalBufferingFlow = MutableStateFlow<Boolean>(false)

    /**
     * Shows the buffering flag of the active segment. preloadPlayEnd is read only when a buffering
     * flag changes, so a segment switch alone does not re-emit.
     */
    private var loadingFlow = combine(
        preloadBufferingFlow,
        normalBufferingFlow,
    ) { preBuffering, normalBuffering ->
        Logger.info(
            "${TAG}_loading",
            "preload:$preloadPlayEnd:preBuffering:$preBuffering," +
                    "normalBuffering:$normalBuffering"
        )
        if (preloadPlayEnd) normalBuffering
        else preBuffering
    }

    /**
     * Each call makes a new Main scope that is not tied to the view; the only way to stop it is
     * cancelPreviousJobs.
     */
    internal fun emitAction(action: suspend () -> Unit) {
        synchronized(VideoPlayerPreRollNormalProxyView::class.java) {
            processJobs.add(
                CoroutineScope(Dispatchers.Main)
                    .launch { action() }
            )
        }
    }

    private fun cancelPreviousJobs() {
        synchronized(VideoPlayerPreRollNormalProxyView::class.java) {
            processJobs.forEach {
                it.cancel()
            }
            processJobs.clear()
        }
    }

    /**
     * Cold flow emitting one snapshot per collection. The reported position is at least the seek
     * target: with duration 60000 and userSeekPosition 0.5, a real position of 2000 reports 30000,
     * and 31000 reports 31000.
     */
    override fun progressFlow(): Flow<Triple<PlayerState, Long, Long>> {
        return flow {
            val playState = currentPlayState
            var position = currentPosition
            val userSeekPos = (duration * userSeekPosition).toLong()
            position = if (userSeekPos >= position) {
                userSeekPos
            } else position
            val duration = duration
            emit(Triple(playState, position, duration))
        }
    }

    /**
     * 25 dp gray indefinite spinner.
     */
    private fun setLoadingContent(composeView: ComposeView) {
        composeView.setContent {
            CircularProgressIndicator(Modifier.size(25.dp), color = Color.Gray)
        }
    }
}
