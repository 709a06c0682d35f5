package com.fenberix.main.mearui.videoplayer.vm

import android.content.Context
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.acme.service.fenrofen.ACMEFenrofenDeviceRecordMp4Listener
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.util.FileUtil
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.localDateToDate
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CardPlayerViewModel : ViewModel(), TimeRulerViewV1.TimeCallBack,
    LifecycleEventObserver,
    ActivityBackPressedHandler {

    lateinit var logTag: String
    private var iotId: String? = null

    var mDeviceController: ACMEFenrofenDeviceControllerInterface? = null

    lateinit var viewModelState: MutableStateFlow<CardPlayerState>

    companion object {
        // This factory ignores modelClass and always builds a CardPlayerViewModel. logTag and
        // viewModelState are lateinit and must be set before any method here runs.
        fun provideFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return CardPlayerViewModel() as T
                }
            }
        }
    }

    @Volatile
    private var loopUpdateTimeRulerJob: Job? = null

    @Volatile
    private var sliding: Boolean = false
    override fun onTimeChanged(newTimeSeconds: Int) {
        sliding = true
        // The hasVideo check runs inside the coroutine, so the sliding flag is set on every drag
        // even when there is no video.
        viewModelScope.launch(Dispatchers.IO) {
            if (!viewModelState.value.hasVideo) return@launch
            stopTimeRulerJob()
            // The load runs as its own child coroutine, after the ruler job has been told to stop.
            viewModelScope.launch(Dispatchers.IO) {
                onTimeChangedLoad()
            }
        }
    }


    override fun canSlide(): Boolean {
        return viewModelState.value.canSlide;
    }

    fun onClickCanNotSlideCover() {
        togglePlayControl()
        safeShowToast(R.string.sm_tf_in_recording)
    }

    fun onClickMuteButton() {
        togglePlayControl()

        val oldMute = viewModelState.value.bottomBarData.mute
        // While muted, sound cannot be turned on at speeds above 1.0. Muting is always allowed.
        if (oldMute && viewModelState.value.bottomBarData.speed > 1.0f) {
            safeShowToast(R.string.sm_tf_speed_gt_one_can_not_open_volume)
            return
        }
        val newMuteStatus = !oldMute
        Logger.info("$logTag onClickMuteButton: newMuteStatus=$newMuteStatus")

        mDeviceController?.setMute(newMuteStatus)
        viewModelState.update {
            it.copy(bottomBarData = it.bottomBarData.copy(mute = newMuteStatus))
        }
    }

    private fun onActivityDestroy() {
        Logger.info("$logTag destroy: $iotId")
    }

    fun changeDate(date: LocalDate) {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.info("$logTag changeDate: $date")
            // Converts milliseconds to whole seconds, so 1_700_000_000_123 ms becomes
            // 1_700_000_000.
            val timeInSecond = date.localDateToDate().time / 1000
            // Choosing the day already shown does nothing. Nothing is cleared and the player is
            // not stopped.
            if (viewModelState.value.beginTimeOfThisDayInSeconds == timeInSecond) {
                Logger.info("$logTag changeDate: return")
                return@launch
            }
            // The new date is stored before the network and device checks. If either check fails,
            // the ruler still shows the chosen day.
            viewModelState.update {
                it.copy(
                    beginTimeOfThisDayInSeconds = timeInSecond, date = date
                )
            }

            updateTimeConcernData("changeDate", 0)

            syncCurrentTimeToOutSide(0, "changeDate")

            mAcmeVideoTimeRecords.clear()
            stopPlayer()

            // The ruler loop is cancelled and then joined. That way it cannot write ruler time or
            // state after the records were cleared and the date changed.
            loopUpdateTimeRulerJob?.let {
                it.cancel()
            }

            loopUpdateTimeRulerJob?.join()
            Logger.info("$logTag changeDate: $date after join")

            if (noNetworkWithToast()) {
                showCoverOffline()
                return@launch
            }
            // A true result means the device is not usable, and loading stops here.
            if (checkDeviceStatus("changeDate")) {
                Logger.error("$logTag changeDate: device not normal")
                return@launch
            }

            val thisDateHasDataTag = hasDotUnderLine(date)
            viewModelState.update {
                it.copy(
                    cardPlayerErrorType = CardPlayerErrorType.NONE,
                    isLoaded = true,
                    thisDayHasVideo = thisDateHasDataTag,
                    timeRecords = arrayListOf()
                )
            }

            updateTimeConcernData("changeData", 0)

            Logger.info("$logTag changeDate: date=$date, thisDayHasVideo=$thisDateHasDataTag")
            // Days without the marker skip connecting to the device and show the no-content cover.
            if (!thisDateHasDataTag) {
                showNoContent()
                return@launch
            }

            Logger.info("$logTag changeDate: refreshVideoList")
            connectDevice("changeDate") {
                refreshDayVideos(timeInSecond)
            }
        }
    }

    fun onTakePhoto() {
        if (!canOperateThisPhotoAction()) {
            return
        }
        getWriteStoragePermission({
            togglePlayControl()
            snapshot()
        }, {
            safeShowToast(R.string.sm_tf_record_permission_request)
        })
    }

    private fun canTakeVideo(): Boolean {
        val speedGT1 = viewModelState.value.bottomBarData.speed > 1.0f
        Logger.info("$logTag canTakeVideo: speedGT1=$speedGT1")
        if (speedGT1) {
            safeShowToast(R.string.sm_tf_speed_great_than_one)
        }
        return !speedGT1
    }

    private fun canOperateThisUIAction(): Boolean {
        // A video can be recorded only when there is no error, no buffering, and the play button
        // is not in PLAY. Only buffering and PLAY show a toast; an error state fails without one.
        val canOperate = viewModelState.value.cardPlayerErrorType == CardPlayerErrorType.NONE && !viewModelState.value.buffering && viewModelState.value.playButtonStatus != PlayButtonStatus.PLAY
        Logger.info("$logTag canOperateThisUIAction: $canOperate")
        if (viewModelState.value.buffering) {
            safeShowToast(R.string.sm_tf_loading, false)
        }
        if (viewModelState.value.playButtonStatus == PlayButtonStatus.PLAY) {
            safeShowToast(R.string.sm_tf_record_forbidden, false)
        }
        return canOperate
    }

    private fun canOperateThisPhotoAction(): Boolean {
        // Unlike recording, a photo is allowed whatever the play button status is.
        val canOperate =
            viewModelState.value.cardPlayerErrorType == CardPlayerErrorType.NONE && !viewModelState.value.buffering
        Logger.info("$logTag canOperateThisUIAction: $canOperate")
        if (viewModelState.value.buffering) {
            safeShowToast(R.string.sm_tf_loading, false)
        }
        return canOperate
    }

    fun onTakeVideo() {
        getWriteStoragePermission({
            togglePlayControl()
            startOrStopRecordingMp4()
        }, {
            safeShowToast(R.string.sm_tf_record_permission_request)
        })
    }


    /**
     * 获取写入外部存储的权限
     */
    private fun getWriteStoragePermission(havePermission: () -> Unit, notHavePermission: () -> Unit) {
        // The permission check is launched on the main dispatcher. Both callbacks run from that
        // coroutine.
        viewModelScope.launch(Dispatchers.Main) {
            checkWriteStoragePermission(havePermission, notHavePermission)
        }
    }

    private fun snapshot() {
        mDeviceController?.apply {
            // The image path is created before the snapshot call, so the success callback can pass
            // the same path on.
            val path = FileUtil.createSaveFilePath(
                GlobalProperties.application() as Context, FileUtil.MediaType.IMAGE
            )
            snapshot(
                path, object : ACMEFenrofenDeviceListener {
                    override fun onSuccess(message: String) {
                        Logger.info("$logTag snapshot onSuccess: $message")
                        viewModelScope.launch(Dispatchers.IO) {
                            onSnapshotSuccess(path)
                        }
                    }

                    override fun onFailed(message: String) {
                        Logger.info("$logTag snapshot onFailed: $message")
                        safeShowToast(R.string.sm_tf_take_photo_fail)
                    }

                })
        }
    }

    private fun startOrStopRecordingMp4() {
        mDeviceController?.apply {
            // isRecordingMp4 decides whether this call starts or stops recording. Only starting is
            // gated by the UI and speed checks; stopping is always allowed.
            if (!isRecordingMp4) {
                if (!canOperateThisUIAction()) {
                    return@apply
                }
                if (!canTakeVideo()) {
                    return@apply
                }
                // The flag is set before startRecordMP4 is called, so a second tap during the
                // start goes to the stop branch. Both the onFailed callback and the catch block
                // set it back to false.
                isRecordingMp4 = true
                viewModelState.update { it.copy(isRecording = false) }
                val path = FileUtil.createSaveFilePath(GlobalProperties.application() as Context)
                file = path
                try {
                    startRecordMP4(path, object : ACMEFenrofenDeviceListener {
                        override fun onSuccess(message: String) {
                            Logger.info("$logTag startRecordMP4 onSuccess() called with: var1 = $message")
                            viewModelScope.launch(Dispatchers.IO) {
                                onRecordStarted()
                            }
                        }

                        override fun onFailed(message: String) {
                            Logger.info("$logTag startRecordMP4 onFailed() called with: var1 = $message")
                            isRecordingMp4 = false
                            safeShowToast(R.string.sm_tf_record_fail)
                            resetVideoRecordState()
                        }

                    }, object : ACMEFenrofenDeviceRecordMp4Listener {
                        override fun RecordMp4Interrupt(var1: Int) {
                            Logger.info("$logTag RecordMp4Interrupt: $var1")
                        }
                    })
                } catch (e: Exception) {
                    isRecordingMp4 = false
                    e.printStackTrace()
                    safeShowToast(R.string.sm_tf_record_fail)
                    resetVideoRecordState()
                }
            } else {
                stopRecordMp4()
            }
        }

    }

    @Volatile
    var isRecordingMp4: Boolean = false
    private var file: String? = null

}
