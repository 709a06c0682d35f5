/*
 * Wraps an LVVodPlayer that plays video chosen by device id and local record time, forwarding each
 * call to it and falling back to a no-op or a failure value while no player exists. Callers must
 * call init first, because until then every call is ignored and setPlayerListener drops its
 * listener. Alongside the player it keeps an async state. Start, stop, pause and seekTo mark an
 * operation as in progress, and the listener installed by setPlayerListener moves that state to a
 * finished value when the player reports READY or ENDED.
 */
package com.fenberix.main.mearui.videoplayer.vm

import android.content.Context
import android.graphics.Bitmap
import android.view.TextureView

import com.aliyun.iotx.linkvisual.media.player.LVVodPlayer
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.aliyun.iotx.linkvisual.media.player.listener.ILVVodPlayerCompletionListener
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger

class ACMELVVodPlayer : LVVodPlayerInterface {
    var player: LVVodPlayer? = null
    val logTag = "jdoe->mr->tfplayer->vod->"
    @Volatile
    private var _playerAsyncState: PlayerAsyncState = PlayerAsyncState.NONE
    override fun init() {
        // Must run before any other call, since every other method reaches the player through a
        // null-safe call.
        player =  LVVodPlayer(GlobalProperties.application() as Context)
    }

    override fun currentPositionMs(): Long {
        // Returns -1 while no player has been created.
        return player?.currentPositionMs ?:-1
    }

    override fun setDataSourceByLocalRecordTime(
        iotId: String,
        beginTimeOfOneDayInS: Int,
        endTimeOfOneDayInS: Int,
        seekToPositionInMs: Long,
        defaultSpeedRate: Int
    ) {
        // Does nothing when init has not run; otherwise the arguments are passed through
        // unchanged.
        return player?.setDataSourceByLocalRecordTime(iotId, beginTimeOfOneDayInS, endTimeOfOneDayInS, seekToPositionInMs, defaultSpeedRate) ?: Unit
    }


    override fun start() {
        // Set before the call, so a READY reported for this start is counted as its completion.
        _playerAsyncState = PlayerAsyncState.STARTING
        Logger.info(logTag+" start: ")
        return player?.start() ?: Unit
    }

    override fun stop() {
        Logger.info(logTag+" stop: ")
        // STOPPING becomes STOPPED only when the player later reports STATE_ENDED.
        _playerAsyncState = PlayerAsyncState.STOPPING
        return player?.stop() ?: Unit
    }

    override fun setTextureView(playerTextureView: TextureView) {
        return player?.setTextureView(playerTextureView) ?: Unit
    }

    override fun release() {
        Logger.info(logTag+" release: ")
        return player?.release()?: Unit
    }

    override fun snapShot(): Bitmap? {
        // Null when there is no player.
        return player?.snapShot() ?: kotlin.run { null }
    }

    override fun startRecordingContent(filePath: String): LVPlayerCode {
        // Gives LV_PLAYER_ERROR_FAILED when there is no player, so callers get a failure code
        // instead of null.
        return player?.startRecordingContent(filePath) ?: LVPlayerCode.LV_PLAYER_ERROR_FAILED
    }

    override fun stopRecordingContent(): LVPlayerCode {
        return player?.stopRecordingContent() ?: LVPlayerCode.LV_PLAYER_ERROR_FAILED
    }

    override fun getCurrentRecordingContentDurationInMs(): Long {
        return player?.currentRecordingContentDurationInMs ?: -1
    }

    override fun setPlaybackSpeed(speed: Float) {
        return player?.setPlaybackSpeed(speed) ?: Unit
    }

    override fun pause() {
        _playerAsyncState = PlayerAsyncState.PAUSING
        Logger.info(logTag+" pause: ")
        return player?.pause() ?: Unit
    }

    /**
     * Leaves the async state as it is, so after a pause it still reads PAUSING.
     */
    override fun resume() {
        Logger.info(logTag+" resume: ")
        return player?.resume() ?: Unit
    }

    override fun seekTo(millisecondFromThisVodStart: Long) {
        // Stays SEEKING until the player next reports READY, which turns it into SEEKED.
        _playerAsyncState = PlayerAsyncState.SEEKING
        return player?.seekTo(millisecondFromThisVodStart) ?: Unit
    }

    override fun setPlayerListener(subListener: ILVPlayerListener) {
        // Installs a wrapper that logs each callback, updates the async state where needed and
        // forwards the callback to subListener; with no player the listener is dropped.
        return player?.setPlayerListener(object :ILVPlayerListener{
            override fun onError(lvPlayerError: LVPlayerError) {
                Logger.error(logTag+" onError code=${lvPlayerError.code}, subCode=${lvPlayerError.subCode}")
                return subListener.onError(lvPlayerError)
            }

            override fun onPlayerStateChange(lvPlayerState: LVPlayerState) {
                Logger.info(logTag+" onPlayerStateChange() called with: lvPlayerState = $lvPlayerState")
                // idle and buffering leave the async state untouched
                when(lvPlayerState){
                    LVPlayerState.STATE_IDLE->{
                    }
                    LVPlayerState.STATE_BUFFERING->{
                    }
                    LVPlayerState.STATE_READY->{
                        changePlayerAsyncState(lvPlayerState)
                    }
                    LVPlayerState.STATE_ENDED->{
                        changePlayerAsyncState(lvPlayerState)
                    }
                    else->{
                        // Other states are handed over too, but changePlayerAsyncState acts only
                        // on READY and ENDED, so nothing changes for them.
                        changePlayerAsyncState(lvPlayerState)
                    }
                }
                // The state is updated before subListener runs, so getPlayerAsyncState called
                // inside its callback already returns the new value.
                return subListener.onPlayerStateChange(lvPlayerState)
            }

            override fun onStandardSeiInfoUpdate(bytes: ByteArray?, index: Int, timeStamp: Long) {

            }

            override fun onRenderedFirstFrame(i: Int) {
                Logger.error(logTag+" onRenderedFirstFrame() called with: i = [$i]")
                return subListener.onRenderedFirstFrame(i)
            }

            override fun onVideoSizeChanged(i: Int, i1: Int) {
                Logger.info(logTag+" onVideoSizeChanged() called with: i = [$i], i1 = [$i1]")
                return subListener.onVideoSizeChanged(i, i1)
            }

            override fun onSeiInfoUpdate(bytes: ByteArray, length: Int, timeStamp: Long) {
                Logger.info(logTag+" onSeiInfoUpdate() called with: bytes = [$bytes], i = [$length], l = [$timeStamp]")
                return subListener.onSeiInfoUpdate(bytes, length, timeStamp)
            }

            override fun onVideoJitterBufferEmpty() {
                Logger.info(logTag+" onVideoJitterBufferEmpty() called")
                return subListener.onVideoJitterBufferEmpty()
            }
        }) ?: Unit
    }
    /**
     * Resolves a pending operation: ENDED turns STOPPING into STOPPED, and READY turns SEEKING
     * into SEEKED or STARTING into STARTED, while any other pairing keeps the current value. For
     * example, start() followed by READY gives STARTED, and a later READY leaves it STARTED.
     */
    private fun changePlayerAsyncState(lvPlayerState: LVPlayerState){
        Logger.info(logTag+" changePlayerAsyncState: ")
        if(lvPlayerState == LVPlayerState.STATE_ENDED){
            val oldState = _playerAsyncState
            if(_playerAsyncState == PlayerAsyncState.STOPPING){
                _playerAsyncState = PlayerAsyncState.STOPPED
                Logger.info(logTag+" changePlayerAsyncState: change from $oldState to $_playerAsyncState")
            }
        }
        if(lvPlayerState == LVPlayerState.STATE_READY){
            val oldState = _playerAsyncState
            if(_playerAsyncState == PlayerAsyncState.SEEKING){
                _playerAsyncState = PlayerAsyncState.SEEKED
            }
            // Only one of these two branches can fire in a call, because a value just set to
            // SEEKED no longer matches STARTING.
            if(_playerAsyncState == PlayerAsyncState.STARTING){
                _playerAsyncState = PlayerAsyncState.STARTED
            }
            Logger.info(logTag+" changePlayerAsyncState: change from $oldState to $_playerAsyncState")
        }
    }

    override fun setVodCompletionListener(ilvPlayerListener: ILVVodPlayerCompletionListener) {
        return player?.setVodCompletionListener(ilvPlayerListener) ?: Unit

    }

    override fun mute(mute: Boolean) {
        return player?.mute(mute) ?: Unit
    }

    override fun isMute(): Boolean {
        // False while no player exists.
        return player?.isMute ?: false
    }
    override fun getPlayerAsyncState():PlayerAsyncState {
        return _playerAsyncState
    }


}
