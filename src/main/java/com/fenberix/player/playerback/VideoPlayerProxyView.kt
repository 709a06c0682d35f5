/*
 * Provides a FrameLayout that holds one of two child player views and forwards every
 * VideoPlayerProxy call to whichever one is current. init reads a per-device display mode and adds
 * the matching child. play and playTwoNormalFile run on the main thread and may swap the child
 * before playing. Listeners are set on both children, so a swap never loses callbacks.
 */
package com.fenberix.player.playerback

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleEventObserver
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.ui.AlertVideoDisplayModel
import com.fenberix.core.util.IEnvHolder
import com.fenberix.player.biz.playback.IPlayerPerspectiveChangeListener
import com.fenberix.player.core.IPlayerErrorListener
import com.fenberix.player.core.IPlayerStateChangedListener
import com.fenberix.player.core.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.Triple

class VideoPlayerProxyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), VideoPlayerProxy {

    /**
     * This holds an AlertVideoDisplayModel ordinal rather than the enum, and every mode check
     * compares against .ordinal. It stays PIP until init reads the configuration.
     */
    var alertVideoDisplayModel = AlertVideoDisplayModel.PIP.ordinal

    /**
     * Both children are created up front and kept for the view's life, so switching modes only
     * moves them in and out of this layout.
     */
    var pipView = VideoPlayerPreRollPipProxyView(context, null)
    var normalView = VideoPlayerPreRollNormalProxyView(context, null)

    init {
        pipView.init(true, true)
    }

    /**
     * This is written inside Main coroutines and read by every delegating call, and it is null
     * until init runs.
     */
    @Volatile
    var currentPlayer: VideoPlayerProxy? = null

    override fun init(iotId: String) {
        // The mode is read under the key AlertVideoDisplayModel followed by iotId, with PIP as the
        // default. For example, iotId abc gives AlertVideoDisplayModelabc. Without an IEnvHolder
        // the mode is PIP.
        val holder = ARouter.getInstance().navigation(IEnvHolder::class.java)
        alertVideoDisplayModel = if (holder != null) {
            (holder.getCurrentConfig(
                "AlertVideoDisplayModel$iotId",
                AlertVideoDisplayModel.PIP.ordinal
            ) as Number).toInt()
        } else {
            AlertVideoDisplayModel.PIP.ordinal
        }
        if (alertVideoDisplayModel == AlertVideoDisplayModel.PIP.ordinal) {
            this.addView(pipView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            currentPlayer = pipView
        } else {
            this.addView(normalView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            currentPlayer = normalView
        }
    }

    override val view: View
        get() = this

    /**
     * Both children get the listener so the one made current later already has it, and the
     * listener setters below work the same way.
     */
    override fun setClickListener(onOnClickListener: OnClickListener?) {
        pipView.setClickListener(onOnClickListener)
        normalView.setClickListener(onOnClickListener)
    }

    override fun changePerspectiveToNormal() {
        getCurrentPlayerView().changePerspectiveToNormal()
    }

    override fun play(iotId: String, normalFileTmp: String?, preloadFileTmp: String?, restart: Boolean) {
        // This runs on the main thread because it changes child views, and the call returns before
        // playback starts. In PIP mode it moves the pip child back in if playTwoNormalFile had
        // switched to normal; other modes play on whatever child is current.
        CoroutineScope(Dispatchers.Main).launch {
            if (alertVideoDisplayModel == AlertVideoDisplayModel.PIP.ordinal) {
                if (currentPlayer != pipView) {
                    this@VideoPlayerProxyView.removeAllViews()
                    this@VideoPlayerProxyView.addView(pipView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    currentPlayer = pipView
                }
            }
            getCurrentPlayerView().play(iotId, normalFileTmp, preloadFileTmp, restart)
        }
    }

    override fun playTwoNormalFile(
        iotId: String,
        firstNormalFile: String?,
        secondNormalFile: String?,
        restart: Boolean
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // Outside JOIN mode, the first call switches to the normal child and starts it through
            // play, with the second file in the preload slot. Once normal is current, or in JOIN
            // mode, calls go to playTwoNormalFile instead. For example, in PIP mode the first call
            // runs play(first, second) on normalView, and the next call runs
            // normalView.playTwoNormalFile.
            if (alertVideoDisplayModel != AlertVideoDisplayModel.JOIN.ordinal &&
                currentPlayer != normalView
            ) {
                this@VideoPlayerProxyView.removeAllViews()
                this@VideoPlayerProxyView.addView(normalView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                currentPlayer = normalView
                getCurrentPlayerView().play(iotId, firstNormalFile, secondNormalFile, restart)
            } else {
                getCurrentPlayerView().playTwoNormalFile(iotId, firstNormalFile, secondNormalFile, restart)
            }
        }
    }

    override fun seekTo(position: Float) {
        getCurrentPlayerView().seekTo(position)
    }

    override fun pause(pauseState: Int, pauseAll: Boolean) {
        getCurrentPlayerView().pause(pauseState, pauseAll)
    }

    override fun reset() {
        getCurrentPlayerView().reset()
    }

    override fun resume(resumeState: Int) {
        getCurrentPlayerView().resume(resumeState)
    }

    override fun progressFlow(): Flow<Triple<PlayerState, Long, Long>> {
        return getCurrentPlayerView().progressFlow()
    }

    /**
     * This is read from the current child, so the value follows any swap made by play or
     * playTwoNormalFile.
     */
    override val duration: Long
        get() = getCurrentPlayerView().duration

    override fun changeSpeed(it: Float) {
        getCurrentPlayerView().changeSpeed(it)
    }

    override fun setOnPlayerStateChangedListener(listener: IPlayerStateChangedListener?) {
        normalView.setOnPlayerStateChangedListener(listener)
        pipView.setOnPlayerStateChangedListener(listener)
    }

    override fun setOnPlayerErrorListener(errorListener: IPlayerErrorListener?) {
        normalView.setOnPlayerErrorListener(errorListener)
        pipView.setOnPlayerErrorListener(errorListener)
    }

    override fun setOnPlayPerspectiveChangeListener(listener: IPlayerPerspectiveChangeListener?) {
        normalView.setOnPlayPerspectiveChangeListener(listener)
        pipView.setOnPlayPerspectiveChangeListener(listener)
    }

    // Forwards each event to whichever player is current at the time of the event
    override fun getPlayLifecycleObserver(): LifecycleEventObserver {
        return LifecycleEventObserver { source, event ->
            getCurrentPlayerView().getPlayLifecycleObserver().onStateChanged(source, event)
        }
    }

    override fun closeTrackingLoading() {
        getCurrentPlayerView().closeTrackingLoading()
    }

    /**
     * Every delegating member goes through this method. The !! throws a NullPointerException if it
     * is called before init has set currentPlayer.
     */
    private fun getCurrentPlayerView(): VideoPlayerProxy {
        return currentPlayer!!
    }
}
