package com.fenberix.main.mearui.videoplayer.vm

import android.widget.FrameLayout
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.alibaba.android.arouter.launcher.ARouter
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CardPlayerViewModel :
    ViewModel(),
    TimeRulerViewV1.TimeCallBack,
    LifecycleEventObserver,
    ActivityBackPressedHandler {

    private val logTag: String = "CardPlayerViewModel"

    private var iotId: String? = null

    private var file: String = ""

    private var _captureUri: String? = null

    private var mDeviceController: ACMEFenrofenDeviceControllerInterface? = null
    private var playerAsyncState: PlayerAsyncState = PlayerAsyncState.IDLE

    private val viewModelState = MutableStateFlow(
        CardPlayerState(
            canSlide = controlManager.canSlide
        )
    )

    @Volatile
    private var isRecordingMp4: Boolean = false

    @Volatile
    private var canUpdateSlideBar: Boolean = false

    private var outSideUpdate: ((Int) -> Unit)? = null

    private fun hideCoverStateView() {
    }

    fun downloadCurrent() {
    }

    private fun startHeartBeatJob() {
    }

    /**
     * 终点停止录制
     */
    private fun stopRecordMp4() {
        Logger.info("$logTag stopRecordMp4() called $mDeviceController")
        // Copy the controller locally so the callbacks below keep using the one present at this
        // call.
        val mDeviceController = this.mDeviceController ?: return
        if (!isRecordingMp4) {
            Logger.info("$logTag stopRecordMp4: not operate cause no video in recording")
            return
        }
        // Cleared before the async stop, so a second call returns early instead of stopping twice.
        isRecordingMp4 = false
        val recordTime = viewModelState.value.bottomBarData.timeSeconds

        Logger.info("$logTag stopRecordMp4: recordTime=$recordTime")

        mDeviceController.stopRecordMP4(object : ACMEFenrofenDeviceListener {
            override fun onSuccess(msg: String?) {
                FileUtil.saveFileToAlbum(file, GlobalProperties.application())
                Logger.info("$logTag stopRecordMp4: success $file")

                // A success that arrives while the activity is not resumed is deferred through
                // whenResumeNotifyRecordSuccess, so the saved notice is not shown off screen.
                if (activityResumed) {
                    notifyRecordSuccess()
                } else {
                    whenResumeNotifyRecordSuccess = true
                }
            }

            override fun onFailed(msg: String?) {
                // 录制失败后需要删除或重置一些状态：
                // 1. 删除此次操作的录制视频文件（避免可能有已经写入的视频文件需要删除）
                val success = File(file).delete()
                Logger.info("$logTag stopRecordMp4: deleteResult=$success")
                // 2. 吐司提示
                safeShowToast(R.string.sm_tf_record_fail)
                // 3. 重置录制状态
                resetVideoRecordState()
            }
        })
    }

    private fun resetVideoRecordState() {
        Logger.info("$logTag resetVideoRecordState: ")
        // This also turns sliding back on, so every success or failure path of a recording unlocks
        // the time bar.
        viewModelState.update {
            it.copy(
                bottomBarData = it.bottomBarData.copy(
                    videoRecordStatus = null,
                    description = null,
                    videoRecordDone = false,
                    videoRecordFailed = false
                ),
                canSlide = true
            )
        }
    }

    // 显示保存成功提示，2 秒后恢复录制状态
    private fun notifyRecordSuccess() {
        viewModelScope.launch(Dispatchers.IO) {
            viewModelState.update {
                it.copy(
                    bottomBarData = it.bottomBarData.copy(
                        videoRecordStatus = null,
                        videoRecordDone = true,
                        videoRecordFailed = false,
                        description = getString(R.string.sm_tf_player_video_save)
                    )
                )
            }
            // The saved notice stays for 2000 ms (2 seconds), then the bar returns to the idle
            // recording state.
            delay(2000)
            resetVideoRecordState()
        }
    }

    private fun getString(id: Int): String {
        return GlobalProperties.application().getString(id)
    }

    @Volatile
    private var activityResumed: Boolean = false
    private var whenResumeNotifyRecordSuccess: Boolean = false

    /**
     * 一些截图处理
     */
    fun previewBitmap() {
        // Does nothing until a capture has set _captureUri.
        _captureUri?.let { uri ->
            ARouter.getInstance()
                .build("/capturePreview/activity")
                .withString("uri", uri)
                .navigation()
        }
    }

    fun updatePreviewData2() {
        viewModelState.update { it ->
            it.copy(errorType = CardPlayerErrorType.NONE,
                deviceName = "YOU SEEE",
                isTipsCaptureVisible = true,
                bottomBarData = it.bottomBarData.copy(
                    description = "完成录制",
                    isRecording = true,
                )
            )
        }
    }

    fun updatePreviewData() {
        viewModelState.update { it ->
            it.copy(
                isTipsCaptureVisible = true,
                canSlide = false,
                bottomBarData = it.bottomBarData.copy(
                    description = "完成录制",
                    isRecording = true,
                )
            )
        }
    }

    fun keepScreenLight() {

    }
    fun stopScreenLight() {

    }

    fun setTextureView(playerTextureView: FrameLayout) {
    }

    private var onSlideBarChangeFinish: Job? = null
    fun onSlideBarChangeBegin(input: Float) {
        // Ruler updates stop while the user drags, so the timer cannot move the bar under their
        // finger.
        canUpdateSlideBar = false
        // 开始拖动时切换播放控制
        togglePlayControl()

        viewModelScope.launch(Dispatchers.IO) {
            stopTimeRulerJob()
        }
    }

    fun onSlideBarChangeFinish(input: Float) {
        // Each new drag end cancels the previous work and waits for it to finish before starting,
        // so only the latest position is processed.
        onSlideBarChangeFinish?.cancel()
        viewModelScope.launch(Dispatchers.IO) {
            onSlideBarChangeFinish?.join()
            onSlideBarChangeFinish = viewModelScope.launch(Dispatchers.IO) {
                onSlideBarChangeFinishWork(input)
            }
        }
    }

    /**
     * Any unsuccessful check counts as offline, not only a device reported offline.
     */
    private suspend fun deviceNotOnline(): Boolean {
        val resSessionData = ARouter
            .getInstance()
            .navigation(IPCDeviceService::class.java)
            .checkDeviceOnlineNoRetry(iotId)
        Logger.info("$logTag deviceNotOnline: ${!resSessionData.success}, data=${resSessionData.data}")
        return !resSessionData.success
    }

    // 主动停止播放器
    private fun stopPlayer() {
        Logger.info("$logTag stopPlayer: in $mDeviceController")
        val deviceController = mDeviceController ?: return
        // Set before the coroutine starts, so code that reads playerAsyncState sees STOPPED right
        // away even though the SDK stop runs later.
        playerAsyncState = PlayerAsyncState.STOPPED
        viewModelScope.launch(Dispatchers.IO) {
            Logger.info("$logTag stopPlayer: happened")
            stopTimeRulerJob()
            deviceController.stopPlaybackSDCard(
                object : ACMEFenrofenDeviceListener {
                    override fun onSuccess(msg: String?) {
                    }

                    override fun onFailed(msg: String?) {
                    }
                }
            )
        }
    }

    private fun wakeUpDevice() {

    }

    override fun onCleared() {
        super.onCleared()
        // Unregister on clear so EventBus holds no reference to this ViewModel after it is gone.
        EventBus.getDefault().unregister(this)
    }

    fun wrappedOnDateSwitch(firstDate: LocalDate, loadFinish: () -> Unit = {}) {
        // While sliding is locked, the date is not switched and loadFinish is never called.
        if (!viewModelState.value.canSlide) {
            onClickCanNotSlideCover()
            return
        }
        loadCurrentPageDot(firstDate) { loadFinish() }
    }

    fun showCanNotChangeSpeedToast() {
        safeShowToast(R.string.sm_tf_in_pause_can_not_change_speed)
    }

    ///////////////////////////////////////
    /// 定时任务
    ///////////////////////////////////////
    fun setTimerUpdateCallback(function: (currentSeconds: Int) -> Unit) {
        outSideUpdate = function
        // Push the current time at once so a new callback does not wait for the next tick.
        syncCurrentTimeToOutSide(
            viewModelState.value.currentPlayTimeSeconds.toInt(),
            "first setTimerUpdateCallback"
        )
    }

    companion object {
        val oneSecondsWidth: Float = 1f

        fun provideFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored, so this factory only works for CardPlayerViewModel; any
                // other requested class fails at the unchecked cast's use site.
                return CardPlayerViewModel() as T
            }
        }
    }

}
