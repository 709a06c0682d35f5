package com.fenberix.main.mearui.videoplayer.vm

import android.app.Activity
import android.widget.FrameLayout
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.acme.service.fenrofen.data.ACMEVideoTimeRecord
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.fenrofen.settings.data.ISettingsRecordRepository
import com.fenrofen.settings.data.SettingsMainRepositoryImpl
import com.fenrofen.settings.data.SettingsRecordRepository
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.extension.toPx
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Player state for the playback screen. It follows the host lifecycle, handles back presses and
 * receives time ruler selections.
 */
class CardPlayerViewModel : ViewModel(), TimeRulerViewV1.TimeCallBack, LifecycleEventObserver,
    ActivityBackPressedHandler {


    internal val logTag = "andymao->mr->tfplayer->CardPlayerViewModel"

    @Volatile
    var mPlayerState: LVPlayerState = LVPlayerState.STATE_IDLE

    internal var mDeviceController: ACMEFenrofenDeviceControllerInterface? = null

    internal var mCameraInfo: ACMECameraInfo? = null

    private var mVideoSurfaceView: FrameLayout? = null

    internal var _captureUri: String? = null

    var iotId = ""

    @Volatile
    private var stopUpdateTimeRuler = false

    @Volatile
    private var sliding = false

    @Volatile
    private var activityResumed = false

    // 当activity给stop了
    @Volatile
    private var activityHaveStopped = false

    @Volatile
    private var fromLiveActivity = false

    private var whenResumeNotifyRecordSuccess = false

    private var file: String = ""

    // 每天的最后那一秒
    var oneDaySeconds = 24 * 60 * 60 - 1

    var todayMaxEndTime: Int = -1

    @Volatile
    private var firstResume: Boolean = true

    private val sdcardRepo: ISettingsRecordRepository = SettingsRecordRepository()
    private val settingsMainRepo = SettingsMainRepositoryImpl()


    private val _loadingUIState = MutableStateFlow(false)
    /**
     * Eager sharing keeps the current value available before any collector subscribes.
     */
    val loadingUIStateTF = _loadingUIState.stateIn(
        viewModelScope, SharingStarted.Eagerly, _loadingUIState.value
    )

    internal val viewModelState = MutableStateFlow(
        CardPlayerState(
        )
    )
    private val uiState: StateFlow<CardPlayerState> = viewModelState.stateIn(
        viewModelScope, SharingStarted.Eagerly, viewModelState.value
    )

    @Volatile
    internal var dismissJob: Job? = null

    @Volatile
    private var heartBeatJob: Job? = null

    internal var initControllerJob: Job? = null

    @Volatile
    private var loopUpdateTimeRulerJob: Job? = null

    private var onSlideBarChangeFinish: Job? = null

    @Volatile
    internal var playJob: Job? = null

    @Volatile
    private var playJobParent: Job? = null

    @Volatile
    internal var isRecordingMp4 = false

    private var outSideUpdate: ((Int) -> Unit)? = null

    /**
     * 最小的录像时长
     */
    private val minimumRecordLength = 1000

    @Volatile
    private var canUpdateSlideBar = true

    @Volatile
    private var heartBeatJobFlag = true

    private val UPDATE_TIME_CONCERN_DATA_LOOP = "loopUpdateTimeRuler"

    private val timeLog = true

    @Volatile
    internal var dayTimeStartSecondsProperty = -2L

    @Volatile
    internal var eventTimeMilliSecondsSince1970 = -2L

    @Volatile
    internal var expectedPlaySeconds = -2L

    private var mAcmeVideoTimeRecords = ArrayList<ACMEVideoTimeRecord>()

    private var silentTask = SilentTask(3000)

    internal var zeroTimeStr = DateUtil.secondToFormatString(0L)

    internal var playerAsyncState = PlayerAsyncState.NONE

    init {
        // The instance is registered with EventBus as soon as it is constructed.
        EventBus.getDefault().register(this)
    }

    companion object {

        /**
         * The ruler shows 40 seconds per 24dp, so one second is 0.6dp converted to pixels.
         */
        val oneSecondsWidth: Float = 24.dp.toPx() / 40

        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is ignored; this factory can only build this type.
                    return CardPlayerViewModel() as T
                }
            }
        }
    }


    override fun onBackPressed(context: Activity) {

        viewModelScope.launch(Dispatchers.IO) {
            // A back press while the ruler is being dragged is ignored, and the screen stays open.
            if (sliding) {
                Logger.info("$logTag connectDevice onBackPressed: cancelled")
            } else {
                Logger.info("$logTag connectDevice onBackPressed: YES")

                // Play jobs are cancelled before teardown so they cannot start the player again
                // while it is being stopped.
                playJobParent?.cancel()
                playJob?.cancel()
                Logger.info("$logTag connectDevice cancel jobs")
                stopEverything()
                context.finish()
            }
        }
    }


    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                onActivityResume()
            }

            Lifecycle.Event.ON_PAUSE -> {
                onActivityPause()
            }

            Lifecycle.Event.ON_STOP -> {
                onActivityStop()
            }

            Lifecycle.Event.ON_CREATE -> {
                onActivityCreate()
            }

            Lifecycle.Event.ON_DESTROY -> {
                onActivityDestroy()
            }

            else -> {}
        }
    }

    private fun onActivityCreate() {
        Logger.info("$logTag onActivityCreate: ")
        wakeUpDevice()
    }

    private fun onActivityResume() {
        Logger.info("$logTag onActivityResume: firstResume=$firstResume activityHaveStopped=$activityHaveStopped ")

        // Only a resume that follows an ON_STOP, and is not the first resume, rebuilds playback. A
        // resume after a mere pause changes nothing here.
        if (firstResume || !activityHaveStopped) {
            firstResume = false
        } else {
            // 不是首次，又已经stop过了
            wakeUpDevice()

            viewModelScope.launch(Dispatchers.IO) {
                showOrDismissLoadingAndClearError("onActivityResume", true)
                if (checkDeviceStatus("onActivityResume")) {
                    Logger.info("$logTag onActivityResume: return")
                    return@launch
                } else {
                    showOrDismissLoadingAndClearError("onActivityResume", false)
                    // With no records loaded yet the list is fetched again. Otherwise playback
                    // seeks back to the last known play position.
                    if (this@CardPlayerViewModel.getMAcmeVideoTimeRecords().size == 0) {
                        this@CardPlayerViewModel.reload()
                    } else {
                        this@CardPlayerViewModel.onTimeSelected(
                            viewModelState.value.currentPlayTimeSeconds.toInt()
                        )
                    }
                }
            }
        }

        // These flags are reset after the check above, so that check still sees whether a stop
        // came before this resume.
        activityResumed = true
        activityHaveStopped = false
        // A record success that arrived while the screen was not resumed is held until now, then
        // reported once.
        if (whenResumeNotifyRecordSuccess) {
            whenResumeNotifyRecordSuccess = false
            notifyRecordSuccess()
        }
    }


    private fun onActivityPause() {
        Logger.info("$logTag onActivityPause: ")
    }


    /**
     * 停止流心跳
     */
    private fun stopStreamHeartBeat() {
        viewModelScope.launch(Dispatchers.IO) {
            // The flag is cleared before cancelling so the heartbeat loop can end even where it
            // does not check for cancellation. join waits for it to finish before the stop is
            // logged.
            setHeartBeatJobFlag(false)
            heartBeatJob?.cancel()
            heartBeatJob?.join()
            Logger.info("$logTag streamHeartBeat stopped")
        }
    }

    private fun onActivityStop() {
        Logger.info("$logTag onActivityStop: ")
        activityResumed = false
        activityHaveStopped = true
    }

    private fun stopEverything() {
        Logger.info(
            "$logTag stopEverything: "
        )

        stopPlayer()
        stopRecordMp4()

        stopStreamHeartBeat()
        stopConnect()
    }

    private fun stopConnect() {

        // When opened from the live screen, the device connection is left open and the controller
        // is not released.
        if (fromLiveActivity) {
            Logger.info("$logTag connectDevice stopConnect: not execute, cause fromLiveActivity ")
            Logger.error("$logTag connectDevice fromLiveActivity=true, not release")
        } else {
            Logger.info("$logTag connectDevice stopConnect: ")

            viewModelScope.launch(Dispatchers.IO) {
                mDeviceController?.stopConnect(object : ACMEFenrofenDeviceListener {
                    override fun onSuccess(successMsg: String?) {
                        Logger.info("$logTag connectDevice stopConnect onSuccess: $successMsg")
                    }

                    override fun onFailed(errorMsg: String?) {
                        Logger.error("$logTag connectDevice stopConnect onFailed: $errorMsg")
                    }
                })
                Logger.error("$logTag connectDevice fromLiveActivity=false, controller released")
                // release is called right after stopConnect, without waiting for its listener to
                // report.
                mDeviceController?.release()
            }
        }
    }


    fun changeSpeed(speed: Float) {

        // The speed cannot change while an MP4 is being recorded.
        if (isRecordingMp4) {
            safeShowToast(R.string.sm_tf_in_recording)
            return
        }

        Logger.error("$logTag changeSpeed: speed=$speed")
        viewModelState.update {
            it.copy(
                bottomBarData = it.bottomBarData.copy(
                    isFastSpeed = speed > 1f,
                    speed = speed,
                )
            )
        }
    }


}
