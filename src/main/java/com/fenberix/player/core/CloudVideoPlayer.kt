/*
 * Wraps an LVVodPlayer behind the IVideoPlayBackPlayer interface so callers can play recordings
 * either by device record time or by cloud file name. init must run first. It builds the library
 * player, inflates a PlayerView beside the given view and installs a ZoomableTextureView as the
 * render target. It also registers a listener that turns library states and errors into
 * PlayerState events and PlayerErrorMsg values. The play, pause and resume methods set
 * mPlayerState themselves and notify the state listener, while library callbacks go to the
 * listeners without touching mPlayerState. release clears both listener fields before releasing
 * the library player.
 */
package com.fenberix.player.core

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.aliyun.iotx.linkvisual.media.player.LVVodPlayer
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import com.google.android.exoplayer2.ui.PlayerView
import com.fenberix.lib.Logger
import com.fenberix.player.R

/**
 * Playback player for cloud and local device recordings.
 */
public class CloudVideoPlayer : IVideoPlayBackPlayer {

    companion object {
        val logTag = "andymao->cloudPlayer->CloudVideoPlayer"
    }

    private var mContext: Context? = null
    /**
     * Only UN_INIT blocks playback. init sets INIT, and play, pause and resume overwrite it, but
     * library callbacks never update it.
     */
    private var mPlayerState = PlayerState.UN_INIT
    /**
     * Created in init, so any method that touches it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mExoHlsPlayer: LVVodPlayer
    /**
     * Set by each play call, so reading it before the first play throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mIotId: String

    private var mListener: IPlayerStateChangedListener? = null
    private var mIPlayerErrorListener: IPlayerErrorListener? = null
    private var mPlayerView: PlayerView? = null

    /**
     * Init player.
     */
    override fun init(context: Context, textureView: View, resizeMode: Int) {
        Logger.info("$logTag init: ")
        mPlayerState = PlayerState.INIT
        mContext = context
        mExoHlsPlayer = LVVodPlayer(context.applicationContext)
        // The layout is inflated into textureView's parent with attach set, so inflate returns
        // that parent and findViewById searches it for the new PlayerView. This must happen before
        // replaceZoomTextureView, which dereferences mPlayerView.
        val zoomableTextureView: View?
        mPlayerView = LayoutInflater.from(context)
            .inflate(R.layout.layout_hls_player_view, textureView.parent as ViewGroup, true)
            .findViewById(R.id.hls_player_view) as PlayerView

        //Get the ZoomableTextureView as we need zoom operation
        if (textureView is ZoomableTextureView) {
            // A caller-supplied zoomable view is moved into the PlayerView and becomes the
            // library's render target.
            zoomableTextureView = textureView
            replaceZoomTextureView(zoomableTextureView)
            mExoHlsPlayer.setTextureView(textureView)
        } else {
            // Otherwise the PlayerView's private surfaceView field is read by reflection. The
            // layout must put a ZoomableTextureView there, or the cast throws.
            val textureViewField = mPlayerView!!.javaClass.getDeclaredField("surfaceView")
            textureViewField.isAccessible = true
            zoomableTextureView = textureViewField.get(mPlayerView) as ZoomableTextureView
            mExoHlsPlayer.setTextureView(zoomableTextureView)
        }
        //Resize the view
        mPlayerView!!.resizeMode = if (resizeMode == -1) RESIZE_MODE_FIT else resizeMode
        mExoHlsPlayer.setPlayerStoppedDrawingMode(LVPlayerStoppedDrawingMode.LV_ALWAYS_KEEP_LAST_FRAME)
        mExoHlsPlayer.setPlayerListener(object : ILVPlayerListener {
            override fun onPlayerStateChange(playerState: LVPlayerState?) {
                Logger.info(logTag, "playerState=$playerState")
                // Null or unlisted library states map to UNKNOWN, for example STATE_ENDED gives
                // FINISH. The mapping matches getCurrentPlayState.
                val stateTmp: PlayerState = when (playerState) {
                    LVPlayerState.STATE_READY -> {
                        PlayerState.READY
                    }
                    LVPlayerState.STATE_BUFFERING -> {
                        PlayerState.BUFFERING
                    }
                    LVPlayerState.STATE_ENDED -> {
                        PlayerState.FINISH
                    }
                    LVPlayerState.STATE_IDLE -> {
                        PlayerState.IDLE
                    }
                    else -> {
                        PlayerState.UNKNOWN
                    }
                }
                // Only the listener hears this, and mPlayerState keeps whatever the last play,
                // pause or resume call set.
                mListener?.onStateChanged(stateTmp)

            }

            override fun onRenderedFirstFrame(elapsedTimeInMs: Int) {
                Logger.info(logTag, "onRenderedFirstFrame() called with: elapsedTimeInMs = $elapsedTimeInMs")
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {

            }

            override fun onVideoJitterBufferEmpty() {
            }

            override fun onError(error: LVPlayerError?) {
                Logger.info(logTag, "onError $error")
                // A null error or missing fields fall back to code 404 and a fixed message, so the
                // listener always receives a PlayerErrorMsg.
                mIPlayerErrorListener?.onPlayerError(
                    PlayerErrorMsg(
                        error?.code ?: 404,
                        error?.message ?: "unknown error message"
                    )
                )
            }

            override fun onSeiInfoUpdate(data: ByteArray?, type: Int, timestamp: Long) {

            }

            override fun onStandardSeiInfoUpdate(data: ByteArray, dataType: Int, timestamp: Long) {}

        })
    }


    /**
     * Play back by timestamp.
     */
    @Throws(IllegalAccessException::class)
    override fun playByTime(iotId: String, time: Int) {
        Logger.info("$logTag playByTime: ")
        // Only UN_INIT is rejected, so any other stored state lets playback proceed.
        if (mPlayerState == PlayerState.UN_INIT) {
            throw IllegalAccessException("player is not init")
        }
        mIotId = iotId
        // The current source is stopped before the time-based source is set, which playByCloudFile
        // does not do.
        stop()

        // For time 100 the end argument is 102, and the last two arguments are fixed.
        mExoHlsPlayer.setDataSourceByLocalRecordTime(iotId, time, time + 2, 0L, 99)
        mExoHlsPlayer.start()
        mPlayerState = PlayerState.START
        mListener?.onStateChanged(mPlayerState)
    }

    /**
     * Play back by file name.
     */
    override fun playByCloudFile(iotId: String, cloudFile: String) {
        // Delegates with a seek position of 0.
        playByCloudFile(iotId, cloudFile, 0L)
    }

    override fun playByCloudFile(iotId: String, fileName: String, seekPosition: Long) {
        Logger.info("$logTag playByCloudFile: iotId=$iotId, cloudFile=$fileName ,mListener=$mListener")

        if (mPlayerState == PlayerState.UN_INIT) {
            throw IllegalAccessException("player is not init")
        }

        mIotId = iotId
        mExoHlsPlayer.setDataSourceByCloudRecordFileName(iotId, fileName, seekPosition)
        mExoHlsPlayer.start()
        mPlayerState = PlayerState.START
        mListener?.onStateChanged(mPlayerState)
    }

    /**
     * Player pause.
     */
    override fun pause() {
        Logger.info("$logTag pause: ")
        // When the position is 0 or less, the call does nothing and no state event fires.
        if (mExoHlsPlayer.currentPositionMs > 0) {
            mExoHlsPlayer.pause()
            mPlayerState = PlayerState.PAUSE
            mListener?.onStateChanged(mPlayerState)
        }
    }

    /**
     * Player resume.
     */
    override fun resume() {
        Logger.info("$logTag resume: ")
        // This uses the same guard as pause, and a successful resume reports PLAYING rather than
        // START.
        if (mExoHlsPlayer.currentPositionMs > 0) {
            mExoHlsPlayer.resume()
            mPlayerState = PlayerState.PLAYING
            mListener?.onStateChanged(mPlayerState)
        }
    }

    /**
     * Release resource.
     */
    override fun release() {

        Logger.info("$logTag release: ")
        // Listener fields are cleared first so any callback that still arrives finds null and is
        // dropped.
        mIPlayerErrorListener = null
        mListener = null
        mExoHlsPlayer.setPlayerListener(null)
        mExoHlsPlayer.release()
        mPlayerView = null
        mContext = null
    }

    /**
     * Player reset.
     */
    override fun reset() {

        Logger.info("$logTag reset: ")
        // Only the library player is reset, while mPlayerState and the listeners stay as they are.
        mExoHlsPlayer.reset()
    }

    /**
     * Set the player state changed listener.
     */
    override fun setOnPlayerStateChangedListener(listener: IPlayerStateChangedListener) {

        Logger.info("$logTag setOnPlayerStateChangedListener: $listener")
        mListener = listener
    }

    /**
     * Set the error listener.
     */
    override fun setOnPlayerErrorListener(errorListener: IPlayerErrorListener) {

        Logger.info("$logTag setOnPlayerErrorListener: ")
        mIPlayerErrorListener = errorListener
    }

    /**
     * Seek to.
     */
    override fun seekTo(position: Long) {

        Logger.info(logTag, "seekTo: $position")
        mExoHlsPlayer.seekTo(position)
    }

    /**
     * Change the speed.
     */
    override fun changeSpeed(speed: Float) {

        Logger.info("$logTag changeSpeed: speed = $speed")
        mExoHlsPlayer.setPlaybackSpeed(speed)
    }

    /**
     * Stop current.
     */
    override fun stop() {
        Logger.info("$logTag stop: ")
        // playByTime calls this before setting a new source. It neither changes mPlayerState nor
        // notifies the listener.
        mExoHlsPlayer.stop()
    }

    /**
     * Replace zoomable textureView.
     */
    private fun replaceZoomTextureView(zoomableTextureView: ZoomableTextureView) {

        Logger.info("$logTag replaceZoomTextureView: ")
        //Remove ZoomableTextureView from its old parent
        (zoomableTextureView.parent as ViewGroup).removeView(zoomableTextureView)
        // The content frame is looked up here because its children are cleared and replaced by the
        // zoomable view.
        val exoContainerFrameLayout = mPlayerView!!.findViewById<View>(R.id.exo_content_frame) as FrameLayout
        try {
            zoomableTextureView.setMaxScale(4f)
            //Replace the player view's surfaceView with zoomableTextureView via reflection
            val surfaceViewField = mPlayerView!!.javaClass.getDeclaredField("surfaceView")
            // The PlayerView's private surfaceView field is pointed at the zoomable view so the
            // PlayerView uses it as its surface, then field access is turned off again.
            surfaceViewField.isAccessible = true
            surfaceViewField[mPlayerView] = zoomableTextureView
            surfaceViewField.isAccessible = false
            exoContainerFrameLayout.removeAllViews()
            zoomableTextureView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            exoContainerFrameLayout.addView(zoomableTextureView)
        } catch (e: Exception) {
            // On failure the error is only logged. By then the view has already left its old
            // parent and is not re-added.
            Logger.info(logTag, "replaceZoomTextureView:${Log.getStackTraceString(e)}")
            e.printStackTrace()
        }
    }

    public override fun getCurrentPlayState(): PlayerState {
        // Reads the library's live state instead of mPlayerState, using the same mapping as the
        // listener.
        return when (mExoHlsPlayer.playerState) {
            LVPlayerState.STATE_READY -> {
                PlayerState.READY
            }
            LVPlayerState.STATE_BUFFERING -> {
                PlayerState.BUFFERING
            }
            LVPlayerState.STATE_ENDED -> {
                PlayerState.FINISH
            }
            LVPlayerState.STATE_IDLE -> {
                PlayerState.IDLE
            }
            else -> {
                PlayerState.UNKNOWN
            }
        }
    }

    public override fun mute(mute: Boolean) {
        mExoHlsPlayer.mute(mute)
    }

    public override fun audioFocus() {
        mExoHlsPlayer.audioFocus()
    }

    public override fun getCurrentPosition(): Long {
        // pause and resume also read this value as their guard.
        return mExoHlsPlayer.currentPositionMs
    }

    public override fun getDuration(): Long {
        return mExoHlsPlayer.durationMs
    }


}
