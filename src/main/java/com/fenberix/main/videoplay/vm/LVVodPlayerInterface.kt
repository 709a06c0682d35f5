/*
 * Declares the player used for local recordings: callers attach a TextureView and listeners, pick
 * a source by a time window within one day, then drive playback with start, pause, resume, seek,
 * speed and stop. Snapshots, recording the shown content and mute are available alongside
 * playback.
 */
package com.fenberix.main.videoplay.vm

import android.graphics.Bitmap
import android.view.TextureView

import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.aliyun.iotx.linkvisual.media.player.listener.ILVVodPlayerCompletionListener

interface LVVodPlayerInterface {
    fun setTextureView(playerTextureView: TextureView)

    fun setPlayerListener(subListener: ILVPlayerListener?)

    fun setVodCompletionListener(ilvPlayerListener: ILVVodPlayerCompletionListener?)

    fun setDataSourceByLocalRecordTime(
        iotId: String,
        beginTimeOfOneDayInS: Int,// 这个是基于当天零点的时间戳，单位 S
        endTimeOfOneDayInS: Int,// 这是基于当天零点的时间戳，单位 S
        seekToPositionInMs: Long,// 表示 beginTimeInS 到 endTimeInS 之间的录像中的位置，单位：毫秒
        index: Int// 为录像的排序Index
    )


    fun start()

    fun pause()

    fun stop()

    fun seekTo(millisecondFromThisVodStart: Long)

    fun setPlaybackSpeed(speed: Float)

    /**
     * Reports one of the PlayerAsyncState values, which pair each transition with an in-progress
     * and a finished state.
     */
    fun getPlayerAsyncState(): PlayerAsyncState

    fun init()

    fun currentPositionMs() : Long

    fun snapShot(): Bitmap

    fun getCurrentRecordingContentDurationInMs(): Long

    /**
     * Starting and stopping content recording report their outcome as an LVPlayerCode for the
     * caller to check.
     */
    fun startRecordingContent(filePath: String): LVPlayerCode

    fun stopRecordingContent(): LVPlayerCode

    fun release()

    fun mute(mute: Boolean)

    fun isMute(): Boolean

    fun resume()


}
