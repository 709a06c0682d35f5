/*
 * Wraps an LVLivePlayer and an LVLiveIntercom for one device's live video, two-way talk and MP4
 * recording. init must run before any other call, because it builds both lateinit objects, sets
 * soft decoding, fit scaling and keep-last-frame drawing, and installs inner listeners. Those
 * listeners forward events to whichever outer listeners are set at the time. play stores the iotId
 * that startLiveIntercom and updateDevcieProperties reuse later, so both depend on play having
 * run. release frees both SDK objects and drops the outer listeners and view.
 */
package com.fenberix.player.core

import android.content.Context
import android.view.TextureView
import com.acme.service.IPCDeviceService
import com.acme.service.IotResponse
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.audio.AudioParams
import com.aliyun.iotx.linkvisual.media.liveintercom.LVLiveIntercom
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomMode
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomVoiceType
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener
import com.aliyun.iotx.linkvisual.media.player.LVLivePlayer
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode
import com.aliyun.iotx.linkvisual.media.player.bean.LVStreamType
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.core.util.FileUtil
import com.fenberix.player.core.IAcmeLivePlayer.StreamType
import com.fenberix.lib.Logger
import java.io.File

class AcmeLivePlayerImpl : IAcmeLivePlayer {
    val TAG = "AcmeLivePlayerImpl"
    /**
     * Outer player listener, read on each callback, so it can be set before or after init.
     */
    var playListener: ILVPlayerListener? = null
    lateinit  var livePlayer: LVLivePlayer;
    var textureView:TextureView? = null
    lateinit var liveIntercom: LVLiveIntercom
    var intercomListener:ILVLiveIntercomListener? = null
    /**
     * Set by play; updateDevcieProperties throws while it is still null.
     */
    var iotId:String? = null;
    override fun init(context: Context) {
        livePlayer = LVLivePlayer(context)
        livePlayer.reconnectCount = 2
        livePlayer.decoderStrategy = LVDecoderStrategy.LV_DECODER_STRATEGY_FORCE_SOFT
        livePlayer.videoScalingMode = LVVideoScalingMode.LV_VIDEO_SCALING_MODE_FIT
        livePlayer.playerStoppedDrawingMode =
            LVPlayerStoppedDrawingMode.LV_ALWAYS_KEEP_LAST_FRAME
        // Only state changes, errors and video size changes reach playListener; the first frame is
        // only logged, and the SEI and jitter callbacks do nothing.
        livePlayer.setPlayerListener(object : ILVPlayerListener {
            override fun onPlayerStateChange(state: LVPlayerState) {
                Logger.info(TAG, "state:" + state)
                this@AcmeLivePlayerImpl.playListener?.onPlayerStateChange(state)
            }

            override fun onError(error: LVPlayerError?) {
                playListener?.onError(error)
            }

            override fun onRenderedFirstFrame(elapsedTimeInMs: Int) {
                Logger.info(TAG, "onRenderedFirstFrame:" + elapsedTimeInMs)
            }

            override fun onStandardSeiInfoUpdate(data: ByteArray?, flag: Int, timestamp: Long) {

            }

            override fun onSeiInfoUpdate(data: ByteArray?, flag: Int, timestamp: Long) {

            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                Logger.info(TAG, "video width:" + width + ",height:" + height)
                this@AcmeLivePlayerImpl.playListener?.onVideoSizeChanged(width,height)
            }

            override fun onVideoJitterBufferEmpty() {

            }

        })

        liveIntercom = LVLiveIntercom(context, AudioParams.AUDIOPARAM_MONO_16K_AAC_LC)
        liveIntercom.setLiveIntercomMode(LVLiveIntercomMode.DoubleTalkWithLive)
        // Each intercom event is passed on unchanged to intercomListener when one is set.
        liveIntercom.setLiveIntercomListener(object : ILVLiveIntercomListener {
            override fun onTalkReady() {
                intercomListener?.onTalkReady()
            }

            override fun onRecorderStart() {
                intercomListener?.onRecorderStart()
            }

            override fun onRecorderEnd() {
                intercomListener?.onRecorderEnd()
            }

            override fun onRecorderVolume(volume: Int) {
                intercomListener?.onRecorderVolume(volume)
            }

            override fun onError(lvLiveIntercomError: LVLiveIntercomError) {
                intercomListener?.onError(lvLiveIntercomError)
            }
        })
    }

    /**
     * Keeps the view for getCurrentTextureView and gives it to the player to render into.
     */
    override fun attach(textureView: ZoomableTextureView) {
       this.textureView = textureView
        livePlayer.setTextureView(textureView)
    }

    /**
     * Returns the view last attached, or null before attach and after release.
     */
    fun getCurrentTextureView():TextureView? {
        return textureView
    }

    /**
     * Only STREAM_TYPE_MAJOR maps to the major stream; any other StreamType selects the minor
     * stream.
     */
    override fun play(iotId: String, streamType: StreamType) {
        this.iotId = iotId;
        livePlayer.setLiveDataSource(iotId, if (streamType == StreamType.STREAM_TYPE_MAJOR) LVStreamType.LV_STREAM_TYPE_MAJOR else LVStreamType.LV_STREAM_TYPE_MINOR)
        livePlayer.start()
    }

    /**
     * Reads the integer under "value" and sends it as the StreamVideoQuality property; for example
     * {"value":2} sends 2, and a missing key gives 0. The returned IotResponse is ignored.
     */
    override suspend fun setVideoQualityType(qualityType: JSONObject) {
        val properties = HashMap<String, Any>()
        properties["StreamVideoQuality"] = qualityType.getIntValue("value")
        updateDevcieProperties(properties)
    }

    override fun startLiveIntercom() {
         // Uses the iotId from the last play call, which is null if play has not run.
         liveIntercom.start(iotId)
    }

    override fun stopLiveIntercom() {
         liveIntercom.stop()
    }

    override fun setVoiceType(voiceType: VoiceType) {
        // Maps by ordinal, so ORIGINAL becomes SDK voice type 0 and UNCLE becomes 1.
        val type = LVLiveIntercomVoiceType.parseInt(voiceType.ordinal)
        Logger.info(TAG, "voiceType:" + type)
        this.liveIntercom.setVoiceChangeType(LVLiveIntercomVoiceType.parseInt(type.ordinal))
    }

    /**
     * Creates the target file if it is absent and only logs whether that worked. Returns true only
     * when the player reports LV_PLAYER_SUCCESS.
     */
    override fun startRecordingMp4(path: String): Boolean {
        Logger.info(TAG, "startRecordingMp4")
        val file = File(path)
        if (!file.exists()) {
            val createFileResult = file.createNewFile()
            Logger.info(TAG, "createFileResult;" + createFileResult)
        }
        val resultCode = livePlayer.startRecordingContent(path)
        Logger.info(TAG, "resultCode:" + resultCode + ",path:" + path)
        return resultCode == LVPlayerCode.LV_PLAYER_SUCCESS;
    }

    /** Records into a new file of the app's record folder; its path, or "" when the file could not be made or recording did not start. */
    fun startRecordingMp4(context: Context): String =
        FileUtil.getRecordFilePath(context).let { if (it.isNotEmpty() && startRecordingMp4(it)) it else "" }

    /**
     * Ends a recording started by either startRecordingMp4 overload.
     */
    override fun stopRecordingMp4() {
        Logger.info(TAG, "stopRecordingMp4")
        livePlayer.stopRecordingContent()
    }

    /**
     * Divides the millisecond count by 1000 and truncates, so the result is in whole seconds: 2500
     * ms gives 2.
     */
    override fun getCurrentRecordingConentDurationInMS(): Int {
        return (livePlayer.currentRecordingContentDurationInMs / 1000).toInt();
    }

    /**
     * Looks up IPCDeviceService through ARouter on each call and writes the properties to the
     * stored iotId.
     */
    override suspend fun updateDevcieProperties(properties: Map<String, Any>): IotResponse {
       return ARouter.getInstance().navigation(IPCDeviceService::class.java).updateDeviceProperties(iotId!!, properties)
    }

    /**
     * Stops the stream rather than pausing it; resume calls start again to restart it.
     */
    override fun pause() {
        livePlayer.stop()
    }

    override fun resume() {
        livePlayer.start()
    }

    override fun release() {
        // Clears the listeners and the view so the caller's objects are no longer held. livePlayer
        // and liveIntercom stay assigned but released, so init is needed before reuse.
        livePlayer.setPlayerListener(null)
        livePlayer.release()
        liveIntercom.release()
        playListener = null
        textureView = null
        intercomListener = null

    }

    override fun setPlayerListener(listener: ILVPlayerListener) {
        playListener = listener
    }

    override fun setLiveIntercomListener(intercomListener: ILVLiveIntercomListener) {
         this.intercomListener = intercomListener
    }

    /**
     * setVoiceType maps these by ordinal, so adding or reordering entries changes which SDK voice
     * type each one selects.
     */
    enum class VoiceType {
        VOICE_TYPE_ORIGINAL,
        VOICE_TYPE_UNCLE
    }

}
