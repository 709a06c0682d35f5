/*
 * Defines the contract the host screen uses to drive alert video playback without knowing which
 * concrete player view is behind it. Callers place the returned View in their layout and then
 * control playback, speed, seeking, listeners and lifecycle through this one object.
 */
package com.fenberix.player.playerback

import android.view.View
import androidx.lifecycle.LifecycleEventObserver
import com.fenberix.player.biz.playback.IPlayerPerspectiveChangeListener
import com.fenberix.player.core.IPlayerErrorListener
import com.fenberix.player.core.IPlayerStateChangedListener
import com.fenberix.player.core.PlayerState
import kotlinx.coroutines.flow.Flow
import kotlin.Triple

interface VideoPlayerProxy {

    val view: View

    /**
     * VideoPlayerProxyView passes a null listener on unchanged to both of its children.
     */
    fun setClickListener(onOnClickListener: View.OnClickListener?)

    fun changePerspectiveToNormal()

    fun play(iotId: String, normalFileTmp: String?, preloadFileTmp: String?, restart: Boolean)

    fun playTwoNormalFile(
        iotId: String,
        firstNormalFile: String?,
        secondNormalFile: String?,
        restart: Boolean
    )

    fun seekTo(position: Float)

    /**
     * pauseState and resumeState are Int codes that VideoPlayerProxyView passes straight through,
     * and pauseAll defaults to true when left out.
     */
    fun pause(pauseState: Int, pauseAll: Boolean = true)

    fun reset()

    fun resume(resumeState: Int)

    /**
     * In VideoPlayerProxyView this is the flow of the child that is current at call time, so a
     * later switch of child does not redirect it.
     */
    fun progressFlow(): Flow<Triple<PlayerState, Long, Long>>

    val duration: Long

    fun init(iotId: String)

    fun setOnPlayerStateChangedListener(listener: IPlayerStateChangedListener?)

    fun setOnPlayerErrorListener(errorListener: IPlayerErrorListener?)

    fun setOnPlayPerspectiveChangeListener(listener: IPlayerPerspectiveChangeListener?)

    fun changeSpeed(it: Float)

    /** Hides the loading shown while a play request is on its way. */
    fun closeTrackingLoading()

    fun getPlayLifecycleObserver(): LifecycleEventObserver

}
