/*
 * Bridges the ACME device-controller interface onto a single FenrofenDeviceController held in
 * core, covering connection, SD-card playback, MP4 recording, snapshots and camera info. Each
 * callback-style method builds an anonymous Fenrofen listener or callback whose methods null-check
 * the matching ACME listener and pass the arguments on, so results travel from core back to the
 * caller through that wrapper. The only state besides core is a main-thread Handler, which
 * startPlaybackSDCard uses to attach its rendering surface. setCameraInfo also registers core with
 * the FenrofenUser singleton. Calls reach core in the order the caller makes them, and this class
 * adds no sequencing, locking or queuing of its own.
 */
package com.fenrofen.service

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.acme.service.fenrofen.ACMEIGetFaceDetectResultCallback
import com.acme.service.fenrofen.ACMEIPlaybackDaysCallback
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.acme.service.fenrofen.ACMEFenrofenDeviceRecordMp4Listener
import com.acme.service.fenrofen.ACMEFenrofenDeviceSdRecordDownloadListener
import com.acme.service.fenrofen.ACMEFenrofenDeviceTalkVolumeListener
import com.acme.service.fenrofen.ACMEFenrofenDeviceVideoSeekListener
import com.acme.service.fenrofen.ACMEFenrofenDeviceVideoStopListener
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.fenrofen.sdk.FenrofenDeviceController
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.callback.IPlaybackDaysCallback
import com.fenrofen.sdk.listener.FenrofenDeviceListener
import com.fenrofen.sdk.listener.FenrofenDeviceRecordMp4Listener
import com.fenrofen.sdk.listener.FenrofenDeviceVideoSeekListener
import com.fenrofen.sdk.listener.FenrofenDeviceVideoStopListener
import com.dormelin.ppsplayer.PPSGLSurfaceView
import com.fenberix.lib.Logger

/**
 * Adapter that exposes a FenrofenDeviceController through the ACME interface. Each ACME listener is
 * wrapped in a matching Fenrofen listener that forwards calls unchanged and on the same thread. A
 * null ACME listener is allowed: the core still runs the operation and its result is dropped.
 */
class ACMEDeviceControllerImpl(val core: FenrofenDeviceController) :
    ACMEFenrofenDeviceControllerInterface {
    /**
     * Prefix placed before every log message written by this class, so all of its lines can be
     * filtered together in the log output.
     */
    private val logTag = "devuser->mr->tfplayer->devicecontroller"
    /**
     * Handler bound to the main looper. In the shown code only startPlaybackSDCard uses it, to add
     * the surface view to the caller's layout, because Android view-hierarchy changes must happen
     * on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Passes teardown straight to core and does not touch the FenrofenUser registration made by
     * setCameraInfo, so whatever that singleton holds is left as it was.
     */
    override fun release() {
        Logger.info("$logTag connectDevice release: ")
        core.release()
    }

    /**
     * Reads the core's camera info and converts it to the ACME type through convertToACME on every
     * call. Nothing is cached in this class, so each call reflects what core returns at that
     * moment.
     */
    override fun getCameraInfo(): ACMECameraInfo {
        val cameraInfo = core.cameraInfo
        return convertToACME(cameraInfo)
    }

    /**
     * A null cameraInfo is ignored and leaves the core and the shared FenrofenUser controller
     * unchanged.
     */
    override fun setCameraInfo(cameraInfo: ACMECameraInfo?) {
        cameraInfo?.let {
            core.cameraInfo = it.convertToMR()
            // The converted info is stored on the core before the core is registered with the
            // FenrofenUser singleton, so the registered controller already carries the new camera
            // info.
            FenrofenUser.getInstance().setController(core)
        }
    }

    override fun isUnConnected(): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * Derives the connected state by inverting core.isUnConnected; for example, false from the
     * core gives true here. Any Exception thrown while reading that property is logged with its
     * message and treated as not connected, so callers get false instead of the exception.
     */
    override fun isConnected(): Boolean {
        try {
            val unConnected = core.isUnConnected
            Logger.info("$logTag connectDevice: unConnected=$unConnected")
            return !unConnected
        } catch (e: Exception) {
            Logger.info("$logTag connectDevice: unConnected=true, cause ${e.message}")
            e.printStackTrace()
            return false
        }
    }

    override fun isConnecting(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isPreviewing(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isPlaybacking(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isStopVoicing(): Boolean {
        TODO("Not yet implemented")
    }

    override fun enableHardDecode(enable: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setVoiceParams(serverIp: String?, usrId: String?, model: String?, firmware: String?) {
        TODO("Not yet implemented")
    }

    override fun setStreamType(streamType: Int) {
        TODO("Not yet implemented")
    }

    override fun setPlayMode(playMode: Int) {
        TODO("Not yet implemented")
    }

    override fun setCurrentPlayTime(currentTime: Int) {
        TODO("Not yet implemented")
    }

    override fun setVolume(volume: Int) {
        TODO("Not yet implemented")
    }

    override fun setNoiseSuppression(type: Int) {
        TODO("Not yet implemented")
    }

    override fun getP2pMode(): Int {
        TODO("Not yet implemented")
    }

    override fun getStatus(): Int {
        TODO("Not yet implemented")
    }

    /**
     * Returns the core's playback time unchanged. Its unit and the meaning of zero come from core,
     * not from this class.
     */
    override fun getPlaybackTime(): Int {
        return core.playbackTime
    }

    override fun getBitRate(): Int {
        TODO("Not yet implemented")
    }

    override fun freeP2P() {
        TODO("Not yet implemented")
    }

    override fun initP2P() {
        TODO("Not yet implemented")
    }

    /**
     * Every call creates a fresh wrapper around the given ACME listener and keeps no reference to
     * it, so core alone decides how long the listener stays live and how often it fires.
     */
    override fun startConnect(deviceListener: ACMEFenrofenDeviceListener?) {
        Logger.info("$logTag service-startConnect: ")
        core.startConnect(object : FenrofenDeviceListener {
            override fun onSuccess(result: String?) {
                deviceListener?.onSuccess(result)
            }

            override fun onFailed(error: String?) {
                deviceListener?.onFailed(error)
            }

        })
    }

    /**
     * The stop result comes back through its own new wrapper, independent of the listener that was
     * passed to startConnect.
     */
    override fun stopConnect(deviceListener: ACMEFenrofenDeviceListener?) {
        Logger.info("$logTag service-stopConnect: ")
        core.stopConnect(object : FenrofenDeviceListener {
            override fun onSuccess(result: String?) {
                deviceListener?.onSuccess(result)
            }

            override fun onFailed(error: String?) {
                deviceListener?.onFailed(error)
            }
        })
    }

    override fun startConnect(pwd: String?, deviceListener: ACMEFenrofenDeviceListener?) {
    }

    override fun startPreview(
        ppsGLSurfaceView: View?,
        videoId: Int,
        deviceListener: ACMEFenrofenDeviceListener?,
        videoStopListener: ACMEFenrofenDeviceVideoStopListener?,
    ) {
        TODO("Not yet implemented")
    }

    override fun startPreview(
        ppsGLSurfaceView: View?,
        videoId: Int,
        channelId: Int,
        deviceListener: ACMEFenrofenDeviceListener?,
        videoStopListener: ACMEFenrofenDeviceVideoStopListener?,
    ) {
        TODO("Not yet implemented")
    }

    override fun stopPreview(deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun changeVideoResolution(
        ppsGLSurfaceView: View?,
        videoId: Int,
        deviceListener: ACMEFenrofenDeviceListener?,
        videoStopListener: ACMEFenrofenDeviceVideoStopListener?,
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Year, month and videoId go to core with no range check. The days list is handed back exactly
     * as core supplies it, including null, so the ACME callback receives the same ArrayList
     * object.
     */
    override fun getPlaybackVideoDaysInMonth(year: Int, month: Int, videoId: Int, callback: ACMEIPlaybackDaysCallback?) {
        core.getPlaybackVideoDaysInMonth(year, month, videoId, object : IPlaybackDaysCallback {
            override fun onSuccess(days: ArrayList<Int>?) {
                callback?.onSuccess(days)
            }

            override fun onFailed(error: String?) {
                callback?.onFailed(error)
            }

        })
    }

    /**
     * The day's recording times arrive in onSuccess as a single String rather than a typed list,
     * so the caller must parse whatever format core produces.
     */
    override fun getPlaybackVideoTimesInDay(
        year: Int,
        month: Int,
        day: Int,
        videoId: Int,
        deviceListener: ACMEFenrofenDeviceListener?,
    ) {
        Logger.info("$logTag getPlaybackVideoTimesInDay() called with: year = $year, month = $month, day = $day, videoId = $videoId, deviceListener = $deviceListener")
        core.getPlaybackVideoTimesInDay(year, month, day, videoId, object : FenrofenDeviceListener {
            override fun onSuccess(result: String?) {
                deviceListener?.onSuccess(result)
            }

            override fun onFailed(error: String?) {
                deviceListener?.onFailed(error)
            }
        })
    }

    override fun deleteSdRecordOfDay(channelId: Int, day: String?, listener: ACMEFenrofenDeviceListener) {
        TODO("Not yet implemented")
    }

    override fun deleteSdRecord(channelId: Int, startTime: String?, endTime: String?, listener: ACMEFenrofenDeviceListener) {
        TODO("Not yet implemented")
    }

    override fun startDownloadSdRecord(
        startTime: String?,
        endTime: String?,
        filePath: String?,
        listener: ACMEFenrofenDeviceSdRecordDownloadListener,
    ) {
        TODO("Not yet implemented")
    }

    override fun startDownloadSdRecord(
        channelId: Int,
        startTime: String?,
        endTime: String?,
        filePath: String?,
        listener: ACMEFenrofenDeviceSdRecordDownloadListener,
    ) {
        TODO("Not yet implemented")
    }

    override fun resumeDownloadSdRecord(channel: Int, index: Int, listener: ACMEFenrofenDeviceListener) {
        TODO("Not yet implemented")
    }

    override fun pauseDownloadSdRecord(channel: Int, index: Int, listener: ACMEFenrofenDeviceListener) {
        TODO("Not yet implemented")
    }

    override fun stopDownloadSdRecord(channel: Int, index: Int, listener: ACMEFenrofenDeviceListener) {
        TODO("Not yet implemented")
    }

    /**
     * The speed goes to core without validation, so any Double, including zero or a negative
     * value, reaches it as given.
     */
    override fun setPlaybackSdSpeed(speed: Double) {
        core.setPlaybackSdSpeed(speed)
    }

    /**
     * Does nothing unless parentFrameLayout is a FrameLayout. For null or any other View type, no
     * surface is created, core is not called and neither listener ever fires. Otherwise a new
     * PPSGLSurfaceView is built, made to fill the parent at MATCH_PARENT size, and passed to core
     * as the render target along with both wrapped listeners.
     */
    override fun startPlaybackSDCard(
        parentFrameLayout: View?,
        context: Context,
        videoId: Int,
        startTime: String?,
        deviceListener: ACMEFenrofenDeviceListener?,
        videoStopListener: ACMEFenrofenDeviceVideoStopListener?,
    ) {
        Logger.info("$logTag startPlaybackSDCard() called with: parentFrameLayout = $parentFrameLayout, context = $context, videoId = $videoId, startTime = $startTime, deviceListener = $deviceListener, videoStopListener = $videoStopListener")
        if (parentFrameLayout is FrameLayout) {
            // A fresh surface view is created with the caller's context on each call. The posted
            // runnable captures this same instance, so the view added to the layout is exactly the
            // one core renders into.
            val view = PPSGLSurfaceView(context)
            // The playback surface is attached to the parent on the main thread
            mainHandler.post {
                val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                parentFrameLayout.addView(view, lp)
                Logger.info("$logTag startPlaybackSDCard: addView success")
            }
            Logger.error("$logTag startPlaybackSDCard: real")
            // Handler.post only queues the addView, even when this method already runs on the main
            // thread. Core therefore receives the view before it has been attached to the parent.
            core.startPlaybackSDCard(
                view,
                videoId,
                startTime,
                object : FenrofenDeviceListener {
                    override fun onSuccess(result: String?) {
                        Logger.info("$logTag onSuccess: $result")
                        deviceListener?.onSuccess(result)
                    }

                    override fun onFailed(error: String?) {
                        Logger.info("$logTag onFailed: $error")
                        deviceListener?.onFailed(error)
                    }
                },
                object : FenrofenDeviceVideoStopListener {
                    // The close code is logged and forwarded untouched; its values are defined by
                    // core.
                    override fun onVideoClosed(code: Int) {
                        Logger.info("$logTag onVideoClosed: $code")
                        videoStopListener?.onVideoClosed(code)
                    }
                },
            )
        }
    }

    /**
     * Uses two separate channels: deviceListener receives the success or failure of the seek
     * request, and seekListener receives the argument-less onVideoSeek event from core. Either may
     * be null, and each is then skipped on its own.
     */
    override fun seekPlaybackSDCard(
        seekTime: String?,
        deviceListener: ACMEFenrofenDeviceListener?,
        seekListener: ACMEFenrofenDeviceVideoSeekListener?,
    ) {
        Logger.info("$logTag seekPlaybackSDCard() called with: seekTime = $seekTime, deviceListener = $deviceListener, seekListener = $seekListener")
        core.seekPlaybackSDCard(
            seekTime,
            object : FenrofenDeviceListener {
                override fun onSuccess(result: String?) {
                    deviceListener?.onSuccess(result)
                }

                override fun onFailed(error: String?) {
                    deviceListener?.onFailed(error)
                }
            },
            object : FenrofenDeviceVideoSeekListener {
                override fun onVideoSeek() {
                    seekListener?.onVideoSeek()
                }
            },
        )
    }

    /**
     * Pause, resume and stop each wrap deviceListener the same way and pass no position or time
     * argument, so core decides which playback they affect.
     */
    override fun pausePlaybackSDCard(deviceListener: ACMEFenrofenDeviceListener?) {
        core.pausePlaybackSDCard(object : FenrofenDeviceListener {
            override fun onSuccess(result: String?) {
                deviceListener?.onSuccess(result)
            }

            override fun onFailed(error: String?) {
                deviceListener?.onFailed(error)
            }
        })
    }

    override fun resumePlaybackSDCard(deviceListener: ACMEFenrofenDeviceListener?) {
        core.resumePlaybackSDCard(object : FenrofenDeviceListener {
            override fun onSuccess(result: String?) {
                deviceListener?.onSuccess(result)
            }

            override fun onFailed(error: String?) {
                deviceListener?.onFailed(error)
            }
        })
    }

    override fun stopPlaybackSDCard(deviceListener: ACMEFenrofenDeviceListener?) {

        core.stopPlaybackSDCard(object : FenrofenDeviceListener {
            override fun onSuccess(result: String?) {
                deviceListener?.onSuccess(result)
            }

            override fun onFailed(error: String?) {
                deviceListener?.onFailed(error)
            }
        })
    }

    /**
     * The mute flag is passed straight through. This class keeps no copy, so it offers no way to
     * read back the current mute state.
     */
    override fun setMute(isMute: Boolean) {
        Logger.info("$logTag setMute: $isMute")
        core.setMute(isMute)
    }

    /**
     * The path is passed on unchecked, null included. Success or failure is reported only through
     * deviceListener, with the result String supplied by core.
     */
    override fun snapshot(path: String?, deviceListener: ACMEFenrofenDeviceListener?) {
        core.snapshot(path, object : FenrofenDeviceListener {
            override fun onSuccess(result: String?) {
                deviceListener?.onSuccess(result)
            }

            override fun onFailed(error: String?) {
                deviceListener?.onFailed(error)
            }
        })
    }

    /**
     * Both wrappers log every result before forwarding it. An interruption is reported only to
     * deviceRecordMp4Listener with its code, never through deviceListener's onFailed, so a caller
     * that passes null there will not hear about interruptions.
     */
    override fun startRecordMP4(
        path: String?,
        deviceListener: ACMEFenrofenDeviceListener?,
        deviceRecordMp4Listener: ACMEFenrofenDeviceRecordMp4Listener?,
    ) {
        core.startRecordMP4(
            path,
            object : FenrofenDeviceListener {
                override fun onSuccess(result: String?) {
                    Logger.info("$logTag onSuccess: $result")
                    deviceListener?.onSuccess(result)
                }

                override fun onFailed(error: String?) {
                    Logger.info("$logTag onFailed: $error")
                    deviceListener?.onFailed(error)
                }
            },
            object : FenrofenDeviceRecordMp4Listener {
                override fun RecordMp4Interrupt(code: Int) {
                    Logger.info("$logTag RecordMp4Interrupt: $code")
                    deviceRecordMp4Listener?.RecordMp4Interrupt(code)
                }
            },
        )
    }

    /**
     * No path is given here, so which recording stops is left to core. The result returns through
     * a new wrapper, not the one created in startRecordMP4.
     */
    override fun stopRecordMP4(deviceListener: ACMEFenrofenDeviceListener?) {
        core.stopRecordMP4(object : FenrofenDeviceListener {
            override fun onSuccess(result: String?) {
                deviceListener?.onSuccess(result)
            }

            override fun onFailed(error: String?) {
                deviceListener?.onFailed(error)
            }
        })
    }

    override fun startVoiceTalk(
        talkType: Int,
        deviceListener: ACMEFenrofenDeviceListener?,
        volumeListener: ACMEFenrofenDeviceTalkVolumeListener?,
    ) {
        TODO("Not yet implemented")
    }

    override fun setVoiceTalk(deviceListener: ACMEFenrofenDeviceListener?, type: Int) {
        TODO("Not yet implemented")
    }

    override fun stopVoiceTalk(deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun changeG711u2WAV(g711uFilePath: String?, wavFilePath: String?, deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun changeG711u2Pcm(g711uFilePath: String?, pcmFilePath: String?, deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun startRecordVoiceMail(pcmPath: String?, g711uPath: String?) {
        TODO("Not yet implemented")
    }

    override fun stopRecordVoiceMail() {
        TODO("Not yet implemented")
    }

    override fun startPTZControl(direction: String?) {
        TODO("Not yet implemented")
    }

    override fun stopPTZControl() {
        TODO("Not yet implemented")
    }

    override fun zoomVideo(scale: Float) {
        TODO("Not yet implemented")
    }

    override fun moveVideo(dpx: Float, dpy: Float) {
        TODO("Not yet implemented")
    }

    override fun updateToken(token: String?) {
        TODO("Not yet implemented")
    }

    override fun setAp(wifiName: String?, password: String?, deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun setAp(wifiName: String?, password: String?, isSecret: Boolean, deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun setWireDevice(wireConfigIp: String?, token: String?) {
        TODO("Not yet implemented")
    }

    override fun sendVoiceMail(url: String?, deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun reboot(deviceController: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun startRecordWav(path: String?, deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun stopRecordWav(deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun startChangeVoice(voiceType: Int, deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun stopChangeVoice(deviceListener: ACMEFenrofenDeviceListener?) {
        TODO("Not yet implemented")
    }

    override fun getIntercomVolume(): Int {
        TODO("Not yet implemented")
    }

    override fun setMicrophoneEnable(enable: Int) {
        TODO("Not yet implemented")
    }

    override fun getFaceDetectResult(nv21: ByteArray?, callback: ACMEIGetFaceDetectResultCallback?) {
        TODO("Not yet implemented")
    }

}
