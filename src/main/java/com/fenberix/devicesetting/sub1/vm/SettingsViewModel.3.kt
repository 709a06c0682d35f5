package com.fenberix.devicesetting.sub1.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IDeviceDataService
import com.acme.service.IPCDeviceService
import com.acme.service.ISDCardService
import com.acme.service.StorageStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(
    val iotId: String,
    val data: HashMap<String, Any>
) : ViewModel() {

    private val logTag: String = "SettingsViewModel-$iotId"

    private val _sdcardFormatState = MutableStateFlow(SDCardFormat())

    private suspend fun innerSDCardFormat(): Int {
        var formatProgress = 0
        // Resets progress and hides any earlier result before polling starts.
        _sdcardFormatState.update { state ->
            state.copy(isCrashingLoading = true, formatProgress = 0, showFormatResult = false)
        }
        var curSDCardStatus = StorageStatus.IN_FORMAT
        var failedTemes = 0
        // Stops on progress 100 or after 8 failed polls; failures are never reset, so they need
        // not be consecutive. Valid progress below 100 keeps polling with no limit.
        while (failedTemes < 8 && formatProgress in 0..99) {
            val response = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                .getStorageFormatProgress(iotId)
            Logger.info("$logTag innerSDCardFormat: attempt=${failedTemes}, data=${response.data}, success=${response.success}")
            val progress = if (!response.success) {
                -1
            } else {
                val data = response.data
                // A missing or non-Int "progress" counts as a failure (-2), like an unsuccessful
                // response (-1).
                if (data is JSONObject && data["progress"] is Int) {
                    data.getIntValue("progress")
                } else {
                    -2
                }
            }

            if (progress < 0) {
                Logger.error("$logTag innerSDCardFormat: will reattempt")
                failedTemes++
            }

            // After the eighth failure the negative code is stored, which ends the loop and makes
            // the method return -2; earlier failures keep the last good value.
            formatProgress = if (failedTemes < 8) {
                if (progress < 0) {
                    Logger.info("$logTag innerSDCardFormat: ignore error status not update $progress, lastProgress=${_sdcardFormatState.value.formatProgress}")
                    // keep the last known progress while attempts remain
                    formatProgress
                } else {
                    progress
                }
            } else {
                progress
            }

            _sdcardFormatState.update { state ->
                state.copy(formatProgress = formatProgress)
            }
            delay(2 * 1000)
        }

        var waitLoop = 1
        var sdcardStatusTmp = ARouter.getInstance().navigation(ISDCardService::class.java).getStorageStatus(iotId)
        // Once progress hits 100, polls storage status at most 3 more times (about 6 s) while it
        // still reads IN_FORMAT. The return value depends only on formatProgress.
        while (formatProgress == 100 && sdcardStatusTmp == StorageStatus.IN_FORMAT && waitLoop <= 3) {
            Logger.info("$logTag beginFormatSDCard: in waiting loop, waitLoop=$waitLoop, progress=${formatProgress}, sdcardStatusTmp=$sdcardStatusTmp")
            sdcardStatusTmp = ARouter.getInstance().navigation(ISDCardService::class.java).getStorageStatus(iotId)
            delay(2 * 1000)
            waitLoop++
        }

        // Returns 1 on success and -2 otherwise, which initSDCardFormat tests with "> 0".
        return if (formatProgress == 100) {
            1
        } else {
            Logger.error("$logTag sdcard format error, because it's progress is ${formatProgress}")
            -2
        }
    }

    private fun wakeUpDevice() {
        // Runs on the IO dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            Logger.error("$logTag refreshVideoList makeUpForWakeUpTrap begin ${iotId}")
            ARouter.getInstance().navigation(IPCDeviceService::class.java)
                .makeUpForWakeUpTrap(iotId)
            Logger.error("$logTag refreshVideoList makeUpForWakeUpTrap end ${iotId}")
        }
    }

    fun initSDCardFormat(onBack: () -> Unit = {}) {
        viewModelScope.launch {
            refreshSDCardStatus(onBack)
            // Polling starts only if the refreshed status says a format is in progress.
            if (_sdcardFormatState.value.sdcardStatus != StorageStatus.IN_FORMAT) {
                return@launch
            }
            val formatProgress = innerSDCardFormat()
            if (formatProgress > 0) {
                _sdcardFormatState.update { state -> state.copy(isCrashingLoading = true) }
                sendSDCardFormatSuccessEvent()
            } else {
                _sdcardFormatState.update { state -> state.copy(showFormatResult = true) }
            }
        }
    }

    private suspend fun tfModuleStatusAbnormal(): Boolean {
        val abnormal = ARouter.getInstance().navigation(IDeviceDataService::class.java)
            .tfModuleStatusAbnormal(iotId)
        Logger.error("$logTag tfModuleStatusAbnormal abNormal=${abnormal}")
        return abnormal
    }
}
