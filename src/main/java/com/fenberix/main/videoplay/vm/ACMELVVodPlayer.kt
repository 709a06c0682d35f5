/*
 * Wraps an LVVodPlayer, forwarding playback, recording, mute and listener calls to it while
 * tracking a volatile asynchronous state. start, stop, pause and seekTo record a pending state
 * before delegating. The wrapper listener installed by setPlayerListener turns STARTING or SEEKING
 * into STARTED or SEEKED on STATE_READY, and STOPPING into STOPPED on STATE_ENDED, before it
 * forwards the event. init must run first, and setPlayerListener after it, because delegating
 * calls do nothing or return a fallback while player is null.
 */
package com.fenberix.main.videoplay.vm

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

/**
 * 基于LVVodPlayer的回看播放器，记录启动/停止/拖动等异步状态
 */
class ACMELVVodPlayer : LVVodPlayerInterface{
  /**
   * Null until init; every delegating method uses a safe call, so before init they do nothing or
   * return the fallback values below.
   */
  var player: LVVodPlayer? = null
  val logTag = "jdoe->tf809->vod->"
  /**
   * Written both by the control calls and by listener callbacks; volatile so a write on one thread
   * is visible to reads on others.
   */
  @Volatile
  private var _playerAsyncState: PlayerAsyncState = PlayerAsyncState.NONE
  override fun init() {
    player = LVVodPlayer(GlobalProperties.application())
  }

  override fun currentPositionMs(): Long {
    // -1 means there is no player yet.
    return player?.currentPositionMs ?: -1
  }

  override fun setDataSourceByLocalRecordTime(iotId: String, beginTimeOfOneDayInS: Int, endTimeOfOneDayInS: Int, seekToPositionInMs: Long, index: Int) {
    player?.setDataSourceByLocalRecordTime(iotId, beginTimeOfOneDayInS, endTimeOfOneDayInS, seekToPositionInMs, index)
  }

  override fun start() {
    // Set before delegating so that a READY callback raised during start() already finds STARTING
    // and moves it to STARTED.
    _playerAsyncState = PlayerAsyncState.STARTING
    Logger.info("$logTag start: ")
    player?.start()
  }

  override fun stop() {
    Logger.info("$logTag stop: ")
    // Only a later STATE_ENDED callback moves this to STOPPED.
    _playerAsyncState = PlayerAsyncState.STOPPING
    player?.stop()
  }

  override fun setTextureView(playerTextureView: TextureView) {
    player?.setTextureView(playerTextureView)
  }

  override fun release() {
    Logger.info("$logTag release: ")
    player?.release()
  }

  override fun snapShot(): Bitmap? {
    return player?.snapShot()
  }

  override fun startRecordingContent(filePath: String): LVPlayerCode? {
    // A missing player and a null result from the player both become LV_PLAYER_ERROR_FAILED.
    return player?.startRecordingContent(filePath) ?: LVPlayerCode.LV_PLAYER_ERROR_FAILED
  }

  override fun stopRecordingContent(): LVPlayerCode? {
    return player?.stopRecordingContent() ?: LVPlayerCode.LV_PLAYER_ERROR_FAILED
  }

  override fun getCurrentRecordingContentDurationInMs(): Long {
    return player?.getCurrentRecordingContentDurationInMs() ?: -1L
  }

  override fun setPlaybackSpeed(speed: Float) {
    this.player?.setPlaybackSpeed(speed)
  }

  override fun pause() {
    // No callback branch handles PAUSING, so it stays until start, stop or seekTo overwrites it.
    _playerAsyncState = PlayerAsyncState.PAUSING
    Logger.info("$logTag pause: ")
    player?.pause()
  }

  override fun resume() {
    Logger.info("$logTag resume: ")
    // Leaves the async state as it is, for example still PAUSING after pause().
    player?.resume()
  }

  override fun seekTo(millisecondFromThisVodStart: Long) {
    // The next STATE_READY callback turns this into SEEKED.
    _playerAsyncState = PlayerAsyncState.SEEKING
    this.player?.seekTo(millisecondFromThisVodStart)
  }

  override fun setPlayerListener(subListener: ILVPlayerListener) {
    // A wrapper is registered instead of subListener so that state tracking runs before each event
    // is forwarded; with no player, subListener is never registered.
    player?.setPlayerListener(object : ILVPlayerListener {
      override fun onError(lvPlayerError: LVPlayerError) {
        Logger.error("$logTag onError code=${lvPlayerError.code}, subCode=${lvPlayerError.subCode}")
        subListener.onError(lvPlayerError)
      }

      override fun onPlayerStateChange(lvPlayerState: LVPlayerState) {
        Logger.info("$logTag onPlayerStateChange() called with: lvPlayerState = $lvPlayerState")
        // BUFFERING and IDLE leave the async state unchanged; READY and every other state go to
        // changePlayerAsyncState, which acts only on READY and ENDED.
        when(lvPlayerState) {
          LVPlayerState.STATE_BUFFERING -> {

          }
          LVPlayerState.STATE_IDLE -> {

          }
          LVPlayerState.STATE_READY -> {
            changePlayerAsyncState(lvPlayerState)
          }
          else -> {
            changePlayerAsyncState(lvPlayerState)
          }
        }
        // Forwarded after the state update, so a subListener that reads playerAsyncState sees the
        // new value.
        subListener.onPlayerStateChange(lvPlayerState)
      }

      override fun onRenderedFirstFrame(i: Int) {
        Logger.error("$logTag onRenderedFirstFrame() called with: i = [$i]")
        subListener.onRenderedFirstFrame(i)
      }

      override fun onVideoSizeChanged(i: Int, i1: Int) {
        Logger.info("$logTag onVideoSizeChanged() called with: i = [$i], i1 = [$i1]")
        subListener.onVideoSizeChanged(i, i1)
      }

      override fun onSeiInfoUpdate(bytes: ByteArray, i: Int, l: Long) {
        Logger.info("$logTag onSeiInfoUpdate() called with: bytes = [$bytes], i = [$i], l = [$l]")
        subListener.onSeiInfoUpdate(bytes, i, l)
      }

      override fun onVideoJitterBufferEmpty() {
        Logger.info("$logTag onVideoJitterBufferEmpty() called")
        subListener.onVideoJitterBufferEmpty()
      }

      // Standard SEI updates are neither logged nor forwarded to subListener.
      override fun onStandardSeiInfoUpdate(bytes: ByteArray?, i: Int, l: Long) {
      }

    })
  }

  /**
   * Only three transitions exist, and every other state is left as is. For example, PAUSING
   * followed by READY stays PAUSING, and STARTING followed by ENDED stays STARTING.
   */
  private fun changePlayerAsyncState(lvPlayerState: LVPlayerState) {
    Logger.info("$logTag changePlayerAsyncState: ")
    if (lvPlayerState == LVPlayerState.STATE_ENDED) {
      val lastAsyncState = _playerAsyncState
      if (_playerAsyncState == PlayerAsyncState.STOPPING) {
        _playerAsyncState = PlayerAsyncState.STOPPED
        Logger.info("$logTag changePlayerAsyncState: change from $lastAsyncState to ${_playerAsyncState}")
      }
    }
    if (lvPlayerState == LVPlayerState.STATE_READY) {
      val lastAsyncState = _playerAsyncState
      if (_playerAsyncState == PlayerAsyncState.SEEKING) {
        _playerAsyncState = PlayerAsyncState.SEEKED
      }
      // Runs after the SEEKING check; the two cannot both fire in one call, since SEEKED is not
      // STARTING.
      if (_playerAsyncState == PlayerAsyncState.STARTING) {
        _playerAsyncState = PlayerAsyncState.STARTED
      }
      Logger.info("$logTag changePlayerAsyncState: change from $lastAsyncState to ${_playerAsyncState}")
    }
  }

  override fun setVodCompletionListener(ilvPlayerListener: ILVVodPlayerCompletionListener) {
    player?.setVodCompletionListener(ilvPlayerListener)
  }

  override fun mute(mute: Boolean) {
    player?.mute(mute)
  }

  override fun isMute(): Boolean {
    // false when there is no player.
    return player?.isMute ?: false
  }

  /**
   * Read-only view of the tracked state; it works even before init.
   */
  override val playerAsyncState: PlayerAsyncState
    get() = _playerAsyncState

}
