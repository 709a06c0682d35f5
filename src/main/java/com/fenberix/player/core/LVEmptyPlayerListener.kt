package com.fenberix.player.core

import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener

/**
 * 播放器生命周期回调，空实现
 */
open class LVEmptyPlayerListener : ILVPlayerListener {
  /**
   * 播放器事件回调
   * @param state
   */
  override fun onPlayerStateChange(state: LVPlayerState?) {}

  /**
   * 播放器错误回调
   * @param error
   */
  override fun onError(error: LVPlayerError) {}

  /**
   * 视频大小回调
   * @param videoWidth,视频宽度
   * @param videoHeight,视频高度
   */
  override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int) {}

  /**
   * 视频第一帧数据的回调
   * @param elaspRenderFirstTime，从播放器开始启动到首帧渲染的时间消耗
   */
  override fun onRenderedFirstFrame(elaspRenderFirstTime: Int) {}
  /**
   * Called when the jitter buffer runs dry. Every callback here is empty, so subclasses override
   * only the events they need.
   */
  override fun onVideoJitterBufferEmpty() {}

  /**
   * 码流中带的时间戳回调
   * @param result 返回byte数据
   * @param size 数据长度
   * @param timestamp 数据带的时间戳
   */
  override fun onSeiInfoUpdate(result: ByteArray?, size: Int, timestamp: Long) {}

  /**
   * 码流中带的时间戳回调
   * @param result 返回byte数据
   * @param size 数据长度
   * @param timestamp 数据带的时间戳
   */
  override fun onStandardSeiInfoUpdate(result: ByteArray?, size: Int, timestamp: Long) {}
}
