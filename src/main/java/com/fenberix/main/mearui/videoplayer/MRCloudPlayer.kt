/*
 * Wraps a cloud video player controller, obtained through ARouter, behind a small play, pause,
 * resume, stop and release API that draws into its own FrameLayout. init must run before play;
 * until it does, and after the lifecycle observer handles ON_DESTROY, every controller call is
 * skipped by the safe calls. Controller callbacks are turned into PlayerState values for a single
 * registered listener and keep the latest playback position in progress, which progressFlow
 * reports. The lifecycle observer pauses on ON_PAUSE and releases the controller on ON_DESTROY.
 */
package com.fenberix.main.mearui.videoplayer

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.acme.service.fenrofen.ACMECloudPlayerController
import com.acme.service.fenrofen.ACMEICloudPlayerCallback
import com.acme.service.fenrofen.IFenroFenService
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.vm.IPlayerStateChangedListener
import com.fenberix.main.mearui.videoplayer.vm.PlayerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MRCloudPlayer(val context: Context) {
    private val logTag = "andymao->mr->MRCloudPlayer->"
    /**
     * Created with the player and handed to the controller in init; getView returns this same
     * instance, so it exists before init has run.
     */
    val frameLayout = FrameLayout(context)
    var controller: ACMECloudPlayerController? = null
    @Volatile
    var progress: Long? = null
    fun init(iotId: String) {
        Logger.info("$logTag init: ")
        // Looks up the service implementation through ARouter and asks it for a controller that
        // renders into frameLayout and reports back through the callback object below.
        controller = ARouter.getInstance().navigation(IFenroFenService::class.java)
            .getCloudPlayerController(context, frameLayout, object : ACMEICloudPlayerCallback {
                /**
                 * 点击视频开始播放的回调
                 */
                override fun mediaPlayingCallback() {
                    Logger.info("$logTag mediaPlayingCallback: ")
                    iPlayerStateChangedListener?.onStateChanged(PlayerState.PLAYING)
                    // Reset to zero on each start, so a new playback reports from the beginning
                    // until the first upDateProgress arrives.
                    progress = 0L
                }
                override fun mediaPauseCallback() {
                    Logger.info("$logTag mediaPauseCallback: ")
                }

                /**
                 * 进度回调
                 */
                override fun upDateProgress(progress: Long) {
                    // The log treats the value as milliseconds: 125000 is divided to 125 seconds
                    // before being formatted.
                    Logger.info("$logTag upDateProgress: $progress, progress=${DateUtil.secondToFormatStringHHMM(progress/1000)}, ")
                    // Qualified with this@MRCloudPlayer because the parameter shadows the outer
                    // field of the same name.
                    this@MRCloudPlayer.progress = progress
                }

                /**
                 * 播放失败
                 */
                override fun mediaPlayFailedCallback() {
                    Logger.info("$logTag mediaPlayFailedCallback: ")
                    // A failed play is reported as UNKNOWN, not as a dedicated error state.
                    iPlayerStateChangedListener?.onStateChanged(PlayerState.UNKNOWN)
                }

                /**
                 * 停止后，会自动播放下一个视频的回调
                 */
                override fun playNext() {
                    Logger.info("$logTag playNext: ")
                    // playNext and stopRecordVideo both map to FINISH, so the listener cannot tell
                    // them apart.
                    iPlayerStateChangedListener?.onStateChanged(PlayerState.FINISH)
                }

                /**
                 * 停止播放的回调
                 */
                override fun stopRecordVideo() {
                    Logger.info("$logTag stopRecordVideo: ")
                    iPlayerStateChangedListener?.onStateChanged(PlayerState.FINISH)
                }

                /**
                 * 停止播放后显示停止播放的界面回调
                 */
                override fun showStopRecordVideoView(
                    message: String,
                ) {
                    Logger.info("$logTag showStopRecordVideoView: $message")
                }

                /**
                 * 抓拍回调
                 */
                override fun screenshotSuccess(message: String) {
                    Logger.info("$logTag screenshotSuccess: $message")
                }

            })
    }

    fun changePerspectiveToNormal() {
    }


    fun getView(): View {
        return frameLayout
    }

    /**
     * The device info and the setPlayOther flag are passed to the controller before playback of
     * startTime is requested.
     */
    fun play(iotId: String?, startTime: String?, decKey: ACMECameraInfo) {
        controller?.setDevice(decKey)
        controller?.setPlayOther(true)
        controller?.play(iotId, startTime)
    }

    fun pause() {
        Logger.info("$logTag pause: ")
        // The listener hears PAUSE before the controller is asked, and hears it even when no
        // controller exists.
        iPlayerStateChangedListener?.onStateChanged(PlayerState.PAUSE)
        controller?.pause(false)
    }

    fun stop() {
        Logger.info("$logTag reset: ")
        controller?.stop()
    }

    fun release() {
        Logger.info("$logTag release: ")
        controller?.release()
    }

    fun resume() {
        Logger.info("$logTag resume() called with:")
        iPlayerStateChangedListener?.onStateChanged(PlayerState.PLAYING)
        // resume and pause use the same controller method, with true here and false in pause.
        controller?.pause(true)
    }

    fun changeSpeed(newSpeed: Float) {
        // TODO: fenrofen
    }

    /**
     * Emits at most one value, a snapshot of progress taken when collected, with -1 as the third
     * element; nothing is emitted while progress is null.
     */
    fun progressFlow(): Flow<Triple<PlayerState, Long, Long>> {
        return flow {
            progress?.let {
                emit(Triple(PlayerState.PLAYING, it, -1L))
            }
        }
    }

    fun setClickListener(clickListener: View.OnClickListener?) {

    }

    /**
     * Only one listener is kept; a new call replaces the previous one and null stops
     * notifications.
     */
    fun setOnPlayerStateChangedListener(listener: IPlayerStateChangedListener?) {
        iPlayerStateChangedListener = listener
    }

    private var iPlayerStateChangedListener: IPlayerStateChangedListener? = null

    /**
     * ON_RESUME only logs and does not call resume, so playback paused by ON_PAUSE stays paused.
     */
    fun getPlayLifecycleObserver(): LifecycleEventObserver {
        return LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    Logger.info("$logTag getPlayLifecycleObserver: resume")
                }
                Lifecycle.Event.ON_PAUSE -> {
                    pause()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    Logger.info("$logTag getPlayLifecycleObserver: destroy")
                    controller?.release()
                    // Clearing the reference turns all later calls into no-ops until init builds a
                    // new controller.
                    controller = null
                }
                else -> {}
            }
        }
    }


}
