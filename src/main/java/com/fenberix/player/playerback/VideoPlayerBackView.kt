/*
 * A RelativeLayout that inflates a texture-view layout and forwards every playback, seek, audio
 * and speed call to an IVideoPlayBackPlayer. init must run before any other method, since each of
 * them delegates to the lateinit player. init hands the player the first inflated child as its
 * render surface and then registers wrapper listeners with no target. The listener setters wrap
 * the caller's listener, so passing null still registers a wrapper, which discards events.
 */
package com.fenberix.player.playerback

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.fenberix.lib.Logger
import com.fenberix.player.R
import com.fenberix.player.core.IPlayerErrorListener
import com.fenberix.player.core.IPlayerStateChangedListener
import com.fenberix.player.core.IVideoPlayBackPlayer
import com.fenberix.player.core.PlayerErrorMsg
import com.fenberix.player.core.PlayerState

class VideoPlayerBackView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    /**
     * Set only in init; calling any delegating method earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var player: IVideoPlayBackPlayer

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_texture_view, this)
    }


    fun getCurrentPosition(): Long {
        return player.getCurrentPosition()
    }

    fun getDuration(): Long {
        return player.getDuration()
    }

    /**
     * resizeMode defaults to -1 and is passed to player.init unchanged.
     */
    fun init(player: IVideoPlayBackPlayer, resizeMode: Int = -1) {
        this.player = player
        // Child 0 is the first view added by the inflate call in the init block.
        val childAt = getChildAt(0)
        player.init(context, childAt, resizeMode)
        // Installs wrappers with null targets, so errors are only logged and state events are
        // dropped until the caller sets listeners.
        setOnPlayerErrorListener(null)
        setOnPlayerStateChangedListener(null)
    }

    fun seekTo(position: Long) {
        player.seekTo(position)
    }

    fun playByCloudFile(iotId: String, cloudFile: String) {
        player.playByCloudFile(iotId, cloudFile)
    }

    fun playByCloudFile(iotId: String, cloudFile: String, position: Long) {
        player.playByCloudFile(iotId, cloudFile, position)
    }

    @Throws(IllegalAccessException::class)
    fun playByTime(iotId: String, time: Int) {
        player.playByTime(iotId, time)
    }

    fun playByLocalFile(iotId: String, localRecordFile: String) {
    }

    fun mute(mute: Boolean) {
        player.mute(mute)
    }

    fun audioFocus() {
        player.audioFocus()
    }

    fun pause() {
        player.pause()
    }

    fun stop() {
        player.stop()
    }

    fun resume() {
        player.resume()
    }

    fun release() {
        player.release()
    }

    fun reset() {
        player.reset()
    }

    fun getPlayerState(): PlayerState {
        return player.getCurrentPlayState()
    }

    fun setOnPlayerStateChangedListener(listener: IPlayerStateChangedListener?) {
        // A new wrapper is built on each call, and the null-safe calls let a null listener
        // silently drop state and size events.
        player.setOnPlayerStateChangedListener(object : IPlayerStateChangedListener {
            override fun onStateChanged(state: PlayerState) {
                listener?.onStateChanged(state)
            }

            override fun onVideoSizeChange(width: Int, height: Int) {
                listener?.onVideoSizeChange(width, height)
            }

        })
    }

    fun setOnPlayerErrorListener(errorListener: IPlayerErrorListener?) {
        player.setOnPlayerErrorListener(object : IPlayerErrorListener {
            override fun onPlayerError(errorMsg: PlayerErrorMsg?) {
                // The error is logged before it is forwarded, so it still appears in the log when
                // no listener is set.
                Logger.info(TAG, "onPlayError:${errorMsg?.msg}")
                errorListener?.onPlayerError(errorMsg)
            }
        })
    }

    fun changeSpeed(speed: Float) {
        player.changeSpeed(speed)
    }

    companion object {
        val TAG = "VideoPlayerView"
    }
}
