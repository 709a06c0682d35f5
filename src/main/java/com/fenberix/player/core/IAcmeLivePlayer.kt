package com.fenberix.player.core

import android.content.Context
import com.acme.service.IotResponse
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView

/**
 * <pre>
 * desc   : 播放器封装类
</pre> *
 */
interface IAcmeLivePlayer {
  /**
   * Live stream quality chosen when calling play.
   */
  enum class StreamType {
    STREAM_TYPE_MAJOR, STREAM_TYPE_MINJOR
  }


  /**
   * 初始化
   * @param context
   */
  fun init(context: Context)

  /**
   * @param iotId cloudFileId or liveStreamId
   * @param streamType 直播视频清晰度 见[StreamType]
   */
  fun play(iotId: String, streamType: StreamType)

  /**
   * 停止直播
   */
  fun pause()

  /**
   * 恢复
   */
  fun resume()

  /**
   * 绑定TextureView
   * @param textureView
   */
  fun attach(textureView: ZoomableTextureView)

  /**
   * 开始对讲
   */
  fun startLiveIntercom()

  /**
   * 结束对讲
   */
  fun stopLiveIntercom()

  /**
   * 开始录像
   * @param path
   */
  fun startRecordingMp4(path: String): Boolean

  /**
   * 停止录像
   */
  fun stopRecordingMp4()

  /**
   * 播放器销毁
   */
  fun release()

  /**
   * 设置直播声音 见[AcmeLivePlayerImpl.VoiceType]
   */
  fun setVoiceType(voiceType: AcmeLivePlayerImpl.VoiceType)
  /**
   * Duration of the recording in progress, in milliseconds.
   */
  fun getCurrentRecordingConentDurationInMS(): Int
  /**
   * Listener for live player state, errors, video size and first-frame events.
   */
  fun setPlayerListener(listener: ILVPlayerListener)
  /**
   * Listener for the intercom session opened by startLiveIntercom.
   */
  fun setLiveIntercomListener(intercomListener: ILVLiveIntercomListener)

  /**
   * 切换直播清晰度
   * @param qualityType
   */
  suspend fun setVideoQualityType(qualityType: JSONObject)

  /**
   * 更新设备属性
   * @param properties
   */
  suspend fun updateDevcieProperties(properties: Map<String, Any>): IotResponse
}
