/*
 * Declares the operations of a player for recorded video: attaching a TextureView and listeners,
 * choosing a source by record time, controlling playback, recording to a file, taking snapshots
 * and muting.
 */
package com.fenberix.main.mearui.videoplayer.vm

import android.graphics.Bitmap
import android.view.TextureView
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.aliyun.iotx.linkvisual.media.player.listener.ILVVodPlayerCompletionListener

interface LVVodPlayerInterface {
    fun snapShot(): Bitmap?

    fun init()

    fun setTextureView(playerTextureView: TextureView)

    fun setVodCompletionListener(ilvPlayerListener: ILVVodPlayerCompletionListener)

    fun setPlayerListener(subListener: ILVPlayerListener)

    fun startRecordingContent(filePath : String):LVPlayerCode

    fun stopRecordingContent() : LVPlayerCode

    /**
     * Begin and end are seconds within one day, while the seek position is in milliseconds.
     */
    fun setDataSourceByLocalRecordTime(
        iotId: String,
        beginTimeOfOneDayInS: Int, endTimeOfOneDayInS: Int,
        seekToPositionInMs: Long, type: Int
    )

    fun start()

    fun pause()

    fun resume()

    fun stop()

    /**
     * The position is in milliseconds, counted from the start of the current source.
     */
    fun seekTo(millisecondFromThisVodStart: Long)

    fun mute(mute: Boolean)

    fun isMute(): Boolean

    fun release()

    fun getPlayerAsyncState(): PlayerAsyncState

    fun getCurrentRecordingContentDurationInMs(): Long

    fun currentPositionMs(): Long

    fun setPlaybackSpeed(speed: Float)

}
