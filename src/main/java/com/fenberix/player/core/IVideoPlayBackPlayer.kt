package com.fenberix.player.core

import android.content.Context
import android.view.View

/**
 * <pre>
 * desc   : 回放播放器Contract
</pre> *
 */
interface IVideoPlayBackPlayer {
  /**
   * 初始化 播放器与TextureView
   * @param context
   * @param textureView 默认Surface 也可以使用我们的[ZoomableTextureView]
   * @param resizeMode 调整帧宽高比的Mode 可以选择合适的宽高焕肆或根据需求自定义
   */
  fun init(context: Context, textureView: View, resizeMode: Int = -1)

  /***----------------------------------播放器控制方法----------------------- */
  /**
   * 播放云存
   * @param iotId
   * @param fileName
   */
  fun playByCloudFile(iotId: String, fileName: String)

  /**
   * 播放云存 可以指定播放进度
   * @param iotId
   * @param fileName
   * @param seekPosition
   */
  fun playByCloudFile(iotId: String, fileName: String, seekPosition: Long)

  /**
   * 通过时间戳播放回放
   * @param iotId
   * @param time 时间戳 s
   */
  @Throws(IllegalAccessException::class)
  fun playByTime(iotId: String, time: Int)

  /**
   * 跳转播放进度
   * @param position
   */
  fun seekTo(position: Long)

  /**
   * 获取总时长
   * @return
   */
  fun getDuration(): Long

  /**
   * 获取当前播放时间
   * @return 返回毫秒
   */
  fun getCurrentPosition(): Long

  /**
   * 获取当前播放状态
   * @return PlayerState
   */
  fun getCurrentPlayState(): PlayerState

  /**
   * 音频焦点策略
   */
  fun audioFocus()

  /**
   * 播放
   */
  fun resume()

  /**
   * 暂停
   */
  fun pause()

  /**
   * mute
   * @param mute
   */
  fun mute(mute: Boolean)

  /**
   * 设置播放倍速
   * @param speed
   */
  fun changeSpeed(speed: Float)

  /**
   * 停止播放回放
   */
  fun stop()

  /**
   * 播放器复位操作
   * stop后此方法可用
   */
  fun reset()

  /**
   * 销毁播放器
   */
  fun release()

  /****----------------------------------监听----------------------- */
  /**
   * 设置播放错误监听
   * @param errorListener
   */
  fun setOnPlayerErrorListener(errorListener: IPlayerErrorListener)

  /**
   * 设置播放状态监听
   */
  fun setOnPlayerStateChangedListener(listener: IPlayerStateChangedListener)
}
