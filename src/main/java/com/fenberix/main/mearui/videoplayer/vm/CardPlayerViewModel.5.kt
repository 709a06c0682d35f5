package com.fenberix.main.mearui.videoplayer.vm

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.acme.service.DeviceBean
import com.acme.service.IDeviceDataService
import com.acme.service.fenrofen.ACMEFenrofenDeviceControllerInterface
import com.acme.service.fenrofen.ACMEFenrofenDeviceListener
import com.acme.service.fenrofen.IFenroFenService
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.acme.service.fenrofen.data.ACMEVideoTimeRecord
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.json.BaseJSONArray
import com.fenrofen.sdk.listener.FenrofenDeviceListener
import com.fenberix.aliyun.iot.util.DateUtil
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.view.TimeRulerViewV1
import java.math.BigInteger
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONException

class CardPlayerViewModel : ViewModel(), TimeRulerViewV1.TimeCallBack, LifecycleEventObserver,
    ActivityBackPressedHandler {

    companion object {

        /**
         * Factory for CardPlayerViewModel
         */
        fun provideFactory(): ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds a new CardPlayerViewModel.
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return CardPlayerViewModel() as T
                }
            }
        }

        /**
         * 时间轴区域1秒代表多少宽度
         */
        val oneSecondsWidth = 0.5F
    }

    internal var mCameraInfo: ACMECameraInfo? = null
    private var mDeviceController: ACMEFenrofenDeviceControllerInterface? = null
    private lateinit var logTag: String

    // UI state for loading indicator
    private lateinit var _loadingUIState: MutableStateFlow<Boolean>

    // UI state
    internal lateinit var viewModelState: MutableStateFlow<CardPlayerState>

    @Volatile
    var fromLiveActivity: Boolean = false

    @Volatile
    private var dayTimeStartSecondsProperty: Long = 0L

    @Volatile
    private var eventTimeMilliSecondsSince1970: Long = 0L

    var mAcmeVideoTimeRecords = arrayListOf<ACMEVideoTimeRecord>()

    private fun stopLastConnect() {
        Logger.info("$logTag connectDevice stopLastConnect: ")
        // Both results are only logged, and a null controller skips the call.
        FenrofenUser.getInstance().controller?.stopConnect(object : FenrofenDeviceListener {
            override fun onSuccess(p0: String?) {
                Logger.info("$logTag stopLastConnect connectDevice onSuccess() called with: p0 = $p0")
            }

            override fun onFailed(p0: String?) {
                Logger.info("$logTag stopLastConnect connectDevice onFailed() called with: p0 = $p0")
            }
        })
    }

    internal suspend fun is4GDevice(iotId: String): Boolean {
        val deviceService =
            ARouter.getInstance().navigation(IDeviceDataService::class.java)
        val device: DeviceBean? = deviceService.getDeviceByIotId(iotId, true)
        // False when the device is not found or has no fenroFenExtend.
        return device?.fenroFenExtend?.devTypeID == 7
    }

    private fun connectDevice(
        location: String,
        forceConnect: Boolean = false,
        onFailed: () -> Unit = {},
        onSuccess: () -> Unit = {},
    ) {
        Logger.info("$logTag connectDevice: $mDeviceController, location=$location, forceConnect=$forceConnect, isConnected=${mDeviceController?.isConnected}")
        val startTime = System.currentTimeMillis()
        // With no controller, neither callback runs and the loading state is left unchanged.
        val controller = mDeviceController ?: return
        if (forceConnect || !controller.isConnected) {
            controller.startConnect(object : ACMEFenrofenDeviceListener {
                override fun onSuccess(successMsg: String) {
                    Logger.info("$logTag connectDevice onSuccess: $successMsg, location=$location, useTime=${System.currentTimeMillis() - startTime}")
                    onSuccess.invoke()
                }

                override fun onFailed(errorMsg: String) {
                    Logger.error("$logTag connectDevice onFailed: $errorMsg, location=$location, useTime=${System.currentTimeMillis() - startTime}")
                    // The caller's onFailed runs before the player is stopped and the connect
                    // error is shown.
                    onFailed.invoke()
                    stopPlayer()
                    showPlayerErrorUniversal(DeviceConnectError)
                    showLoading("connectDevice", false)
                }
            })
        } else {
            Logger.info("$logTag connectDevice: already connected, location=$location, useTime=${System.currentTimeMillis() - startTime}")
            // When already connected, onSuccess runs at once on the calling thread.
            onSuccess()
        }
    }

    /**
     * Set bits of bps are turned into stream ids by their position, least significant bit first,
     * so ids come out ascending. For example, bps = 5 is binary "101", which gives [0, 2]. A bps
     * of zero or less falls back to [0, 1], and a null cameraInfo gives an empty list.
     */
    private fun getVideoStreamId(cameraInfo: ACMECameraInfo?): ArrayList<Int> {
        val videoBpsIdArrayList = arrayListOf<Int>()
        if (cameraInfo != null) {
            if (cameraInfo.bps > 0) {
                val bpsBigInteger = BigInteger(cameraInfo.bps.toString())
                val sb = bpsBigInteger.toString(2)
                for (i in sb.length - 1 downTo 0) {
                    if (sb[i].toString() == "1") {
                        videoBpsIdArrayList.add(sb.length - 1 - i)
                    }
                }
            } else {
                videoBpsIdArrayList.add(0)
                videoBpsIdArrayList.add(1)
            }
        }
        return videoBpsIdArrayList
    }

    fun getSDCardVideoRecords(
        recordStrAll: String?,
        currentDate: LocalDate
    ): ArrayList<ACMEVideoTimeRecord> {
        val records = ArrayList<ACMEVideoTimeRecord>()
        if (recordStrAll != null) {
            try {
                // Each entry is expected as "HHMMSS-HHMMSS". For example, "083000-091500" becomes
                // 08:30:00 to 09:15:00 on currentDate.
                val allSDCardRecordArray = BaseJSONArray(recordStrAll)
                for (j in 0 until allSDCardRecordArray.length()) {
                    val record = ACMEVideoTimeRecord()
                    val aRecord = allSDCardRecordArray[j].toString()
                    val temp = aRecord.split("-").toTypedArray()
                    // Entries that do not split into exactly two parts are skipped.
                    if (temp.size == 2) {
                        val startStr = temp[0]
                        record.StartHour = startStr.substring(0, 2).toInt()
                        record.StartMinute = startStr.substring(2, 4).toInt()
                        record.StartSecond = startStr.substring(4, 6).toInt()
                        val endStr = temp[1]
                        record.EndHour = endStr.substring(0, 2).toInt()
                        record.EndMinute = endStr.substring(2, 4).toInt()
                        record.EndSecond = endStr.substring(4, 6).toInt()
                        record.dayTime = currentDate
                        records.add(record)
                    }
                }
            } catch (e: JSONException) {
                com.fenrofen.sdk.utils.Logger.e(
                    "FenrofenDeviceUtil",
                    "--->getSDCardVideoRecords--JSONException: " + e.message
                )
            }
        }
        return records
    }

    internal fun showOrDismissLoadingAndClearError(location: String, show: Boolean) {
        Logger.info("$logTag showOrDismissLoadingAndClearError: $location, $show")
        showLoading(location, show)
        // The error is cleared only when loading is shown, so hiding the loader keeps any error
        // visible.
        if (show) {
            clearError()
        }
    }

    private fun showLoading(location: String, show: Boolean) {
        Logger.info("$logTag showOrDismissLoading: $location, $show")
        // Both flows get the same value so they stay in step.
        viewModelState.update { it.copy(isLoading = show) }
        _loadingUIState.update { show }
    }

    private fun clearError() {
        viewModelState.update {
            it.copy(
                errorType = CardPlayerErrorType.NONE,
                errorMsg = ""
            )
        }
    }

    fun reload() {
        Logger.info("$logTag reload:dayTimeStartSecondsProperty=${DateUtil.getDefaultFormatTime(dayTimeStartSecondsProperty)} eventTimeProperty=${DateUtil.getDefaultFormatTime(eventTimeMilliSecondsSince1970)}")
        // If either property is -2, reload does nothing, and loading is not shown.
        if (dayTimeStartSecondsProperty != -2L && eventTimeMilliSecondsSince1970 != -2L) {
            showOrDismissLoadingAndClearError("reload", true)
            // The controller is fetched again from the current camera info before reconnecting. If
            // mCameraInfo is null, the previous controller is kept.
            mCameraInfo?.let {
                mDeviceController =
                    ARouter.getInstance().navigation(IFenroFenService::class.java)
                        .getDeviceController(it, fromLiveActivity)
            }
            // forceConnect makes it reconnect even when the controller reports it is already
            // connected.
            connectDevice("reload", forceConnect = true, onSuccess = {
                refreshVideoList(true, dayTimeStartSecondsProperty, eventTimeMilliSecondsSince1970)
            })
        }
    }
}
