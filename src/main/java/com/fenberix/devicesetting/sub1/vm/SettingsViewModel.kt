/*
 * Backs the device settings screens: reads and writes single device properties through the
 * router-resolved IPC device service and keeps what the UI shows in three StateFlows, one mixed
 * settings state, one for night lights and one for SD card formatting. Most setters go through
 * simpleChangeProperty, which toggles the shared loading flag, writes one property, reports
 * success to a callback and posts an EventBus property-update event. Int reads go through
 * suspendReadSimpleIntProperty, whose -1 and -2 codes callers treat as failure. SD card formatting
 * and OTA upgrades are longer flows that poll progress with delays inside viewModelScope.
 * Navigation and toasts use callbacks injected through setNavFunction and setToastFunction.
 */
package com.fenberix.devicesetting.sub1.vm

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IDeviceDataService
import com.acme.service.IPCDeviceService
import com.acme.service.ISDCardService
import com.acme.service.IotResponse
import com.acme.service.StorageStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.component.devicebind.TAG
import com.fenberix.api.iot.LinkVisualApi
import com.fenberix.api.message.TimeParseUtils
import com.fenberix.api.user.NotifyDeviceUpgrade
import com.fenberix.api.user.OTAProgress
import com.fenberix.api.user.UserApi
import com.fenberix.constant.DeviceConstants
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.ui.AlertVideoDisplayModel
import com.fenberix.core.ui.RadioCheckData
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.IEnvHolder
import com.fenberix.core.util.SubSettingsUtil
import com.fenberix.core.util.VariableConfig
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.SubSettingsNav
import com.fenberix.devicesetting.sub1.view.h2.AlarmVolumeScreenPage
import com.fenberix.devicesetting.sub1.view.h2.CheckLineData
import com.fenberix.devicesetting.sub1.view.h2.NightModelItem
import com.fenberix.devicesetting.sub1.view.h3.DayData
import com.fenberix.devicesetting.sub1.view.h3.TimeRangeData
import com.fenberix.devicesetting.sub1.view.h3.getDayDataByInt
import com.fenberix.devicesetting.sub1.vm.data.ISettingsRepository
import com.fenberix.event.OtaUpgradeSuccessEvent
import com.fenberix.event.OtaUpgradingEvent
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import com.fenberix.lib.Logger
import java.time.LocalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus

/**
 * Builds three fresh, unchecked options whose data 0, 1 and 2 are the same values
 * convert100ToLowMiddleHigh yields and changeEnvironmentLightWithCheckLineData writes to
 * EnvironmentLightVolume. Each call creates new MutableState objects, so lists from separate calls
 * never share check marks. The sub lines come from string resources, so the application from
 * GlobalProperties must be available.
 */
fun getEnvironmentLightDataList(): List<CheckLineData> {
    val result = mutableListOf<CheckLineData>()
    result += CheckLineData(
        label = "低",
        subLine = GlobalProperties.application()
            .getString(R.string.sm_settings_light_environment_sub_low),
        checked = mutableStateOf(false),
        data = 0
    )

    result += CheckLineData(
        label = "中",
        subLine = GlobalProperties.application()
            .getString(R.string.sm_settings_light_environment_sub_mid),
        checked = mutableStateOf(false),
        data = 1
    )
    result += CheckLineData(
        label = "高",
        subLine = GlobalProperties.application()
            .getString(R.string.sm_settings_light_environment_sub_high),
        checked = mutableStateOf(false),
        data = 2
    )
    return result
}

/**
 * iotId targets every property read, write and IPC service call; deviceId is what the OTA cloud
 * calls and posted events carry; device is JSON text that only getPicUrl parses; data is a
 * nullable map that is serialized to find the group id and patch itemInfo before property-update
 * events are posted, and getCameraCover also reads cached values from it.
 */
open class SettingsViewModel(
    val deviceId: String,
    val iotId: String,
    val device: String,
    val data: HashMap<String, Any>?
) : ViewModel() {


    companion object{
        /**
         * Every create call returns a new SettingsViewModel built from these arguments, whatever
         * modelClass is requested.
         */
        fun provideFactory(
            settingsRepository: ISettingsRepository,
            deviceId: String,
            iotId: String,
            device: String,
            data: HashMap<String, Any>?
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The cast is unchecked, so this factory fits only requests for SettingsViewModel
                // or one of its supertypes.
                return SettingsViewModel(deviceId, iotId, device, data) as T
            }
        }
    }

    internal val logTag = "jdoe->settings->"

    /**
     * The default does nothing, so preChangeRotate's navigation is dropped until setNavFunction
     * has been called.
     */
    private var naviFunction: ((dest: String) -> Unit) = { _: String -> }
    /**
     * The default does nothing: toasts sent through toastFunction or showToast are dropped until
     * setToastFunction is called, while safeShowToast calls do not use this callback.
     */
    private var toastFunction: ((strId: Int) -> Unit) = { _: Int -> }

    /**
     * The lambda stays held by the view model until it is replaced or the view model is cleared.
     */
    fun setNavFunction(navi: (dest: String) -> Unit) {
        this.naviFunction = navi
    }

    fun setToastFunction(toasts: (strId: Int) -> Unit) {
        this.toastFunction = toasts
    }

    // UI collection of state, mixing all states
    val _mixUIState = MutableStateFlow(SettingsModelState(true))
    /**
     * Read-only mirror of _mixUIState; Eagerly starts copying in viewModelScope at once. All
     * writes go to _mixUIState. Several lists inside the state are mutated in place through
     * _mixUIState.value, and StateFlow drops a new value equal to the current one, so such changes
     * reach collectors only with a later real change, for example a forceRefresh bump.
     */
    val mixUIState: StateFlow<SettingsModelState> =
        _mixUIState.stateIn(
            scope = viewModelScope,
            initialValue = _mixUIState.value,
            started = SharingStarted.Eagerly
        )

    // 夜景数据状态
    internal val _nightLightState = MutableStateFlow(LightModel())
    /**
     * Same eager mirror for the night-light values; lightModelList inside this state is refilled
     * in place by getNightLight.
     */
    val nightLightState: StateFlow<LightModel> =
        _nightLightState.stateIn(
            scope = viewModelScope,
            initialValue = _nightLightState.value,
            started = SharingStarted.Eagerly
        )

    /**
     * Holds card status, usage and total values, format progress and the success and failure
     * dialog flags; refreshSDCardStatus replaces it whole, the format methods and dismissDialog
     * change single fields.
     */
    private val _sdcardFormatState = MutableStateFlow(SDCardFormat())
    val sdcardFormatState: StateFlow<SDCardFormat> =
        _sdcardFormatState.stateIn(
            scope = viewModelScope,
            initialValue = _sdcardFormatState.value,
            started = SharingStarted.Eagerly
        )

    // Clears the format result flags shown by the dialog
    fun dismissDialog() {
        // sdcardStatus, the sizes and formatProgress stay as they are.
        _sdcardFormatState.update { it.copy(
            showSuccessDialog = false,
            showFailedDialog = false
        ) }
    }

    /**
     * Public entry that runs the private suspend refresh on the IO dispatcher with an empty
     * onBack, so an abnormal module status only shows the toast.
     */
    fun refreshSDCardStatus(){
        viewModelScope.launch(Dispatchers.IO) {
            // The lambda argument resolves to the private suspend overload that takes onBack, not
            // back to this function.
            refreshSDCardStatus {}
        }
    }

    /**
     * 开启存储卡格式化流程
     */
   fun beginFormatSDCard() {
       // The analytics event is sent for every call, even when a check below then refuses to
       // format.
       Mobclicker.onEvent("cm.sdset.0.reset")
       // The wake request runs in its own coroutine and is not awaited, so the online check below
       // may start before it completes.
       wakeUpDevice()
       // Each call runs the whole sequence on the IO dispatcher, away from the main thread, so
       // the service calls below do not block the UI.
       viewModelScope.launch (Dispatchers.IO) {
            // Loading stays on through all checks; every early return below turns it off first.
            showLoading()
            // An offline device gets a toast and no format command.
            val ipcRet = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                .checkDeviceOnline(iotId)
            if (!ipcRet.success) {
                safeShowToast(R.string.live_play_offline_tip)
                hideLoading()
                return@launch
            }
            // An abnormal module status also stops the flow, with the query-timeout toast.
            val abnormalReadTFCardState = tfModuleStatusAbnormal()
            Logger.info("$logTag refreshSDCardStatus: abNormal=$abnormalReadTFCardState")
            if (abnormalReadTFCardState) {
                safeShowToast(R.string.sm_tf_module_status_query_timeout)
                hideLoading()
                return@launch
            }
            // The status decides the path: NORMAL or UN_FORMAT sends a format command, IN_FORMAT
            // only follows the running format, UNKNOWN or UN_PLUG stop with a toast; any other
            // status only hides loading.
            val beforeStatus = ARouter.getInstance().navigation(ISDCardService::class.java)
                .getStorageStatus(iotId)
            Logger.info("$logTag beginFormatSDCard: beforeStatus=$beforeStatus")
            // The check stops on UNKNOWN or UN_PLUG from the service.
            if (beforeStatus == StorageStatus.UNKNOWN || beforeStatus == StorageStatus.UN_PLUG) {
                hideLoading()
                safeShowToast(R.string.sm_settings_time_can_not_format)
                return@launch
            }
            // A successful format command is not yet a finished format: innerSDCardFormat polls
            // the progress and decides the outcome.
            if (beforeStatus == StorageStatus.NORMAL || beforeStatus == StorageStatus.UN_FORMAT) {
                // 状态正常，可以执行格式化操做
                val ret = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                    .formatStorageMedium(iotId)
                // Loading is turned off before polling, so the progress dialog that
                // innerSDCardFormat opens shows instead of the spinner.
                hideLoading()
                Logger.info("$logTag beginFormatSDCard: formatStorageMedium, response data = ${ret.data}")
                if (!ret.success) {
                    Logger.error("$logTag beginFormatSDCard: failed")
                    _sdcardFormatState.update { it.copy(
                        showFailedDialog = true
                    ) }
                } else {
                    // 1 means progress reached exactly 100; -2 means it did not, and
                    // innerSDCardFormat has then already cleared showSuccessDialog.
                    val result = innerSDCardFormat()
                    if (result > 0) {
                        // innerSDCardFormat already set this flag; setting it again keeps the
                        // dialog up for the final result.
                        _sdcardFormatState.update { it.copy(
                            showSuccessDialog = true
                        ) }
                        // Other screens hear of the NORMAL status through the EventBus post.
                        sendSDCardFormatSuccessEvent()
                    } else {
                        Logger.error("$logTag beginFormatSDCard: failed 2")
                        _sdcardFormatState.update { it.copy(
                            showFailedDialog = true
                        ) }
                    }
                }
            }
            // Runs a second time on the NORMAL and UN_FORMAT path, and for the first time on every
            // other status that reached this point.
            hideLoading()
            // A format already running on the device is followed without sending a new command; on
            // success no extra flag is set here, so the dialog innerSDCardFormat opened stays.
            if (beforeStatus == StorageStatus.IN_FORMAT) {
                Logger.info("$logTag beginFormatSDCard: in format")
                val result = innerSDCardFormat()
                if (result > 0) {
                    sendSDCardFormatSuccessEvent()
                } else {
                    _sdcardFormatState.update { it.copy(
                        showFailedDialog = true
                    ) }
                }
            }
        }
    }

    /**
     * Serializes data to JSON text and parses it back, so the patch below changes a new object
     * rather than the held map. If parsing yields null, an empty object is posted. groupId falls
     * back to an empty string when baseInfo.group.id is absent. itemInfo gets NORMAL's ordinal as
     * an Int, while simpleChangeProperty writes its values as Strings.
     */
    private fun sendSDCardFormatSuccessEvent() {
        Logger.info("$logTag sendSDCardFormatSuccessEvent: ")
        val obj = JSON.parseObject(JSON.toJSONString(data))
            ?: JSONObject()
        val groupId: String = obj.getJSONObject("baseInfo")
            ?.getJSONObject("group")
            ?.getString("id") ?: ""
        // Without an itemInfo object the event carries no status value.
        obj.getJSONObject("itemInfo")
            ?.put(DeviceConstants.devicePropertyValue, StorageStatus.NORMAL.ordinal)
        val updateEvent = UpdateDevicePropertiesWithNameEvent(
            groupId,
            deviceId,
            obj
        )
        EventBus.getDefault().post(updateEvent)
    }



    /**
     * Polls the format progress every 2 s and returns 1 only when the progress ends at exactly
     * 100, otherwise -2. Example: replies 30, a failure, 60, then 100 give formatProgress 30, 30,
     * 60, 100, and the loop ends after the fourth poll's delay. While polls succeed with values
     * below 100 the loop has no time limit.
     */
    private suspend fun innerSDCardFormat(): Int {
        // Starts at 0 so the 0..99 range check lets the first poll run.
        var formatProgress = 0
        // Shows the progress dialog from 0 and hides an earlier failure before polling starts.
        _sdcardFormatState.update { state ->
            state.copy(showSuccessDialog = true, formatProgress = 0, showFailedDialog = false)
        }
        var curSDCardStatus = StorageStatus.IN_FORMAT
        // Counts failed polls over the whole run; a successful poll does not reset it.
        var failedTemes = 0
        // Ends after the eighth failed poll, or once progress leaves 0..99, for example by
        // reaching 100.
        while (failedTemes < 8 && formatProgress in 0..99) {
            val response = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                .getStorageFormatProgress(iotId)
            Logger.info("$logTag innerSDCardFormat: attempt=${failedTemes}, data=${response.data}, success=${response.success}")
            // -1 marks a failed call and -2 a reply without an Int progress field; both count as
            // failures below.
            val progress = if (!response.success) {
                -1
            } else {
                val data = response.data
                // The progress field must hold an Int object; a value parsed as a String or a Long
                // counts as -2.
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

            // While attempts remain, a failure keeps the last good value. The else branch runs
            // only right after the eighth failure, so it stores the negative code, which also ends
            // the loop and leads to -2.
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

            // Every poll is published, even when the value is unchanged; the dialog reads
            // formatProgress from this state.
            _sdcardFormatState.update { state ->
                state.copy(formatProgress = formatProgress)
            }
            // The delay also runs after the last poll, so a finished format still waits 2 s before
            // returning.
            delay(2 * 1000)
        }

        var waitLoop = 1
        // Progress can reach 100 while the storage status still reads IN_FORMAT; this waits
        // through up to three further status checks, 2 s apart.
        var sdcardStatusTmp = ARouter.getInstance().navigation(ISDCardService::class.java).getStorageStatus(iotId)
        while (formatProgress == 100 && sdcardStatusTmp == StorageStatus.IN_FORMAT && waitLoop <= 3) {
            Logger.info("$logTag beginFormatSDCard: in waiting loop, waitLoop=$waitLoop, progress=${formatProgress}, sdcardStatusTmp=$sdcardStatusTmp")
            sdcardStatusTmp = ARouter.getInstance().navigation(ISDCardService::class.java).getStorageStatus(iotId)
            delay(2 * 1000)
            waitLoop++
        }

        // The status read above does not change the result; only progress equal to 100 counts as
        // success. On failure the progress dialog flag is cleared, so callers can show the failure
        // dialog instead.
        return if (formatProgress == 100) {
            1
        } else {
            Logger.error("$logTag sdcard format error, because it's progress is ${formatProgress}")
            _sdcardFormatState.update { state -> state.copy(showSuccessDialog = false) }
            -2
        }
    }

    /**
     * Launched on IO and not joined, so callers go on at once; the call's result is not checked,
     * only logged around at error level.
     */
    private fun wakeUpDevice() {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.error("$logTag refreshVideoList makeUpForWakeUpTrap begin ${iotId}")
            ARouter.getInstance().navigation(IPCDeviceService::class.java)
                .makeUpForWakeUpTrap(iotId)
            Logger.error("$logTag refreshVideoList makeUpForWakeUpTrap end ${iotId}")
        }
    }

    /**
     * Loads the card status on viewModelScope's default main dispatcher, then resumes polling only
     * when the card is already formatting. onBack is called when the module status is abnormal.
     */
    fun initSDCardFormat(onBack: () -> Unit = {}) {
        viewModelScope.launch {
            refreshSDCardStatus(onBack)
            // Reads the state that refreshSDCardStatus just replaced, or the earlier state when it
            // stopped early on an abnormal module status.
            if (_sdcardFormatState.value.sdcardStatus != StorageStatus.IN_FORMAT) {
                return@launch
            }
            val formatProgress = innerSDCardFormat()
            // innerSDCardFormat returns 1 for a finished format, so any positive value is success.
            if (formatProgress > 0) {
                _sdcardFormatState.update { state -> state.copy(showSuccessDialog = true) }
                sendSDCardFormatSuccessEvent()
            } else {
                _sdcardFormatState.update { state -> state.copy(showFailedDialog = true) }
            }
        }
    }

    /**
     * true makes both the format flow and the status refresh stop with the query-timeout toast.
     */
    private suspend fun tfModuleStatusAbnormal(): Boolean {
        val abnormal = ARouter.getInstance().navigation(IDeviceDataService::class.java)
            .tfModuleStatusAbnormal(iotId)
        Logger.error("$logTag tfModuleStatusAbnormal abNormal=${abnormal}")
        return abnormal
    }


    /**
     * coroutineScope makes the two async reads children of this call, so it returns only after
     * both finish, and a failure in either one propagates out of it.
     */
    private suspend fun refreshSDCardStatus(onBack: () -> Unit) {
        coroutineScope {
            showLoading()
            Logger.info("$logTag refreshSDCardStatus: ")
            val abNormal = tfModuleStatusAbnormal()
            Logger.info("$logTag refreshSDCardStatus: abNormal=$abNormal")
            if (abNormal) {
                hideLoading()
                safeShowToast(R.string.sm_tf_module_status_query_timeout)
                onBack()
                return@coroutineScope
            }
            // Both size reads run concurrently with the status query; each gives an Int, or -1 or
            // -2 when it cannot be read.
            val totalG2Def = async { suspendReadSimpleIntProperty(DeviceConstants.HDDCapacity) }
            val remainG2Def = async { suspendReadSimpleIntProperty(DeviceConstants.HDDCapacityRemain) }
            val sdCardService = ARouter.getInstance().navigation(ISDCardService::class.java)
            val sdcardStatus = sdCardService.getStorageStatus(iotId = iotId)
            val totalG2 = totalG2Def.await()
            val remainG2 = remainG2Def.await()
            Logger.info("$logTag loadSDCardFormat: sdcardStatus=$sdcardStatus, totalG2=$totalG2, remainG2=$remainG2")
            // Replacing the whole state puts the dialog flags and formatProgress back to the
            // SDCardFormat defaults, with init set to true.
            _sdcardFormatState.value = SDCardFormat(sdcardStatus = sdcardStatus, init = true)
            // Sizes are shown only for NORMAL, for example total 32 and remaining 20 give usageG
            // 12; every other status shows 0 and 0.
            if (sdcardStatus == StorageStatus.NORMAL) {
                _sdcardFormatState.update {
                    it.copy(
                        usageG = totalG2 - remainG2, totalG = totalG2
                    )

                }
            } else {
                _sdcardFormatState.update {
                    it.copy(
                        usageG = 0, totalG = 0
                    )

                }
            }
            hideLoading()
        }
    }

    /**
     * Writes WDRSwitch as 1 or 0 through boolToInt, then mirrors wdr into the UI state from the
     * callback.
     */
    fun changeWDR(iotId: String, wdr: Boolean) {
        simpleChangeProperty("WDRSwitch",
            SubSettingsUtil.boolToInt(wdr)) {
            _mixUIState.update { s ->
                s.copy(
                    wdr = wdr
                )
            }
        }
    }

    /**
     * Resolves the IPC device service through ARouter on each call; within this class the iotId
     * passed is always the view model's own.
     */
    suspend fun updateDeviceProperties(iotId: String, properties: Map<String, Any>): IotResponse {
        val service = ARouter.getInstance().navigation(IPCDeviceService::class.java)
        return service.updateDeviceProperties(iotId, properties)
    }

    /**
     * The reply's data is expected as a JSONObject with a value field, which is how the read
     * helpers below unpack it.
     */
    suspend fun readDeviceProperties(iotId: String, key: String): IotResponse {
        val service = ARouter.getInstance().navigation(IPCDeviceService::class.java)
        return service.readDeviceProperty(iotId, key)
    }

    /**
     * Writes the item's id as LightModeSwitch and forwards the success flag; the lightModel in the
     * state is left for the caller to update.
     */
    fun changeLightModel(lightModelItem: NightModelItem, callback: (Boolean) -> Unit) {
        simpleChangeProperty("LightModeSwitch", lightModelItem.id) { success ->
            callback(success)
        }
    }

    /**
     * Runs on viewModelScope's main dispatcher and makes no device call; it only parses the
     * constructor's device string.
     */
    fun getPicUrl() {
        viewModelScope.launch {
            // 先尝试从 device 中读取 localUrl, 如果为空, 再尝试读取 picUrl
            val jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(device)
            val localUrl = jsonObject1?.getString("localUrl")
            val picUrl = jsonObject1?.getString("picUrl")
            // A non-empty localUrl wins over picUrl; if device parses to null or has neither, an
            // empty string is stored.
            val chooseUrl = if (localUrl.isNullOrEmpty()) picUrl ?: "" else localUrl
            Logger.info("$logTag getPicUrl: localUrl=$localUrl, picUrl=$picUrl, chooseUrl=$chooseUrl")
            _mixUIState.update { s ->
                s.copy(
                    picUrl = chooseUrl
                )
            }
        }
    }

    /**
     * Shared write path for most setters: turns loading on, sends one {paramName: value} property,
     * passes the success flag to callback, turns loading off, then on success posts an
     * UpdateDevicePropertiesWithNameEvent and shows the success toast, or else the failure toast.
     * Each call launches its own coroutine, so quick repeated calls can overlap and finish in any
     * order, and the first one to finish turns the shared loading flag off for all of them.
     */
    internal fun simpleChangeProperty(
        paramName: String, value: Any, callback: (Boolean) -> Unit = {}
    ) {
        viewModelScope.launch {
            showLoading()
            val iotId = this@SettingsViewModel.iotId
            // fastjson's JSONObject is a Map, so it fits the Map<String, Any> parameter of
            // updateDeviceProperties.
            val properties = com.alibaba.fastjson.JSONObject()
            properties[paramName] = value
            Logger.info("$logTag->begin update $paramName:$value")
            val result = updateDeviceProperties(
                iotId, properties
            )
            Logger.info("$logTag->end update $paramName:$value, result=${result.success}")
            // The callback runs on the main dispatcher, before loading is hidden and before the
            // event and the toast.
            callback(result.success)
            hideLoading()
            if (result.success) {
                // Without data no event is posted, though the toast still shows.
                if (data != null) {
                    // Serializes and re-parses data as sendSDCardFormatSuccessEvent does; the
                    // patched value is value.toString(), so a list such as the AlarmNotifyPlan
                    // ranges is posted as its text form.
                    val jsonObject1 = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(data))
                        ?: com.alibaba.fastjson.JSONObject()
                    val groupId = jsonObject1.getJSONObject("baseInfo")?.getJSONObject(
                        "group"
                    )?.getString("id") ?: ""
                    EventBus.getDefault().post(
                        UpdateDevicePropertiesWithNameEvent(
                            groupId, deviceId, jsonObject1.apply {
                                getJSONObject("itemInfo")?.let { itemInfo ->
                                    itemInfo[DeviceConstants.devicePropertyValue] = value.toString()
                                }
                            })
                    )
                }
                toastFunction(R.string.sm_settings_toast_success)
            } else {
                toastFunction(R.string.sm_settings_toast_failed)
            }
        }
    }

    /**
     * Fire-and-forget read; callback gets the value on the main dispatcher, or -1 for a failed
     * call and -2 for a missing or non-Int value.
     */
    fun readSimpleProperty(key: String, callback: (Int) -> Unit = {}) {
        viewModelScope.launch {
            val suspendReadSimpleIntProperty = suspendReadSimpleIntProperty(key)
            callback(suspendReadSimpleIntProperty)
        }
    }

    /**
     * -1 means the call failed; -2 means it succeeded but data is not a JSONObject or its value is
     * not an Int. Callers treat any negative number as failure, so a real negative property value
     * looks like an error.
     */
    internal suspend fun suspendReadSimpleIntProperty(paramName: String): Int {
        val result = readDeviceProperties(
            iotId, paramName
        )
        Logger.info("$logTag suspendReadSimpleIntProperty: iotId=$iotId, key=$paramName result=${result.data}")
        if (result.success) {
            val jsonObject = result.data as? JSONObject
            return (jsonObject?.get("value") as? Int) ?: -2
        }
        return -1
    }



    /**
     * Falls back to an empty string for a failed call or a non-String value, so a failure and an
     * empty stored value look the same to callers.
     */
    internal suspend fun suspendReadSimpleStrProperty(key: String): String {
        val res = readDeviceProperties(iotId, key)
        Logger.info(logTag + " suspendReadSimpleStrProperty: iotId=${iotId}, key=$key result=${res.data}")
        if (res.success) {
            // The return inside the nested let lambdas leaves the whole function, which Kotlin
            // allows because let is inline.
            res.data?.let { (it as? JSONObject)?.let {
                if (it["value"] is String) {
                    return it.getString("value")
                }
            } }
        }
        return ""
    }

    /**
     * Unlike changeWDR, the state changes only when the write reports success.
     */
    fun changeRedLight(input: Boolean) {
        simpleChangeProperty("InfraredSwitch", SubSettingsUtil.boolToInt(input)) { succ ->
            if (succ) {
                _nightLightState.update {
                    it.copy(infrared = input)
                }
            }
        }
    }

    /**
     * Same success-only update, for WarmLightSwitchInSettings and warmLightInSettings.
     */
    fun changeWarmLight(input: Boolean) {
        simpleChangeProperty("WarmLightSwitchInSettings", SubSettingsUtil.boolToInt(input)) { succ ->
            if (succ) {
                _nightLightState.update {
                    it.copy(warmLightInSettings = input)
                }
            }
        }
    }

    /**
     * The 0..1 slider fraction is sent as a truncated percentage, for example 0.456 becomes 45,
     * and the same Int is stored in the state after a successful write.
     */
    fun changeLightVolume(volume: Float) {
        val v = (volume * 100).toInt()
        simpleChangeProperty("LightBrightNessInSettings", v) { succ ->
            if (succ) {
                _nightLightState.update {
                    it.copy(warmLightVolume = v)
                }
            }
        }
    }

    /**
     * Maps the fraction to 0, 1 or 2 by thirds, for example 0.5 gives 1, and stores that level
     * only after a successful write.
     */
    fun changeEnvironmentLight(volume: Float) {
        val v = volume.convert100ToLowMiddleHigh()
        simpleChangeProperty("EnvironmentLightVolume", v) { succ ->
            if (succ) {
                _nightLightState.update {
                    it.copy(environmentLightVolume = v)
                }
            }
        }
    }

    /**
     * The check marks change in the shared MutableState objects at once, before the write returns,
     * and they stay set even if the write fails.
     */
    fun changeEnvironmentLightWithCheckLineData(input: CheckLineData) {
        val lightModelList = _nightLightState.value.lightModelList
        lightModelList.forEach {
            it.checked.value = it.data == input.data
        }
        simpleChangeProperty("EnvironmentLightVolume", input.data) { }
    }

    /**
     * Any positive value, such as the 180 getRotate stores, writes 1, anything else 0; rotate in
     * the state is not changed here.
     */
    fun changeRotate(it: Int) {
        simpleChangeProperty(
            "ImageFlipState", if (it > 0) 1 else 0
        ) { }
    }

    /**
     * A value other than the current rotate sets showRotateConfirm and does not navigate; the same
     * value navigates to ROTATE_EDIT. The flag is not reset here.
     */
    fun preChangeRotate(it: Int) {
        if (it != _mixUIState.value.rotate) {
            _mixUIState.update {
                it.copy(showRotateConfirm = true)
            }
        } else {
            naviFunction(SubSettingsNav.ROTATE_EDIT.name)
        }
    }

    /**
     * The fraction becomes a truncated percentage, for example 0.75 becomes 75; getAlarmAccuracy
     * divides by 100 to reverse it.
     */
    fun changeAccuracy(it: Float) {
        val v = it.convertAccuracy()
        simpleChangeProperty("DetectSensitivity", v) { }
    }

    /**
     * Checks the chosen option at once, then binds the cloud event-record plan before writing
     * AlarmTime. The do/while(false) is a block that break can leave: a failed plan query still
     * writes the property; a missing planId or a failed plan update shows the failure toast and
     * writes nothing.
     */
    fun changeAlarmVideoDuration(alarmDuration: CheckLineData) {
        val alarmRecordTimeList = _mixUIState.value.alarmRecordTimeList
        alarmRecordTimeList.forEach {
            it.checked.value = it.data == alarmDuration.data
        }

        viewModelScope.launch {
            var changeOk = false
            do {
                val response = AcmeGateWay.net(LinkVisualApi::class.java).queryBindPlanIdByIotId(
                    iotId
                )
                Logger.info(logTag + " iotId=${iotId} queryBindPlanIdByIotId: success=${response.success}, data=${response.data}")
                if (!response.success) {
                    // a failed plan query still applies the property directly
                    changeOk = true
                    break
                }

                val planId = (response.data as? JSONObject)?.getString("planId")
                if (planId == null) {
                    Logger.error(TAG, "queryBindPlanIdByIotId success but planId is null")
                    break
                }

                val bindRes = AcmeGateWay.net(LinkVisualApi::class.java).updateEventRecordPlan(iotId, planId, alarmDuration.data)
                if (bindRes.success) {
                    Logger.info(logTag + " updateEventRecordPlan with iotId:${iotId} ,planId=$planId success")
                    changeOk = true
                } else {
                    Logger.error(logTag + " Bind Plan with iotId:${iotId},planId=$planId failed, ${bindRes.data}")
                }
                break
            } while (false)
            if (changeOk) {
                // simpleChangeProperty launches its own coroutine and shows the result toast
                // itself.
                simpleChangeProperty("AlarmTime", alarmDuration.data)
            } else {
                toastFunction(R.string.sm_settings_toast_failed)
            }
        }
    }


    /**
     * Resets the options to 15 checked and 30 unchecked, then runs readAlarmTime,
     * readAlarmRecordInterval and readWorkMode in parallel on IO; only when all three are
     * non-negative are the check marks, workModel and alarmInterval applied, otherwise hasError is
     * set and the default marks stay.
     */
    fun getAlarmVideoDuration() {
        viewModelScope.launch(Dispatchers.IO) {
            _mixUIState.update { it.copy(isLoading = true, hasError = false) }
            val list = arrayListOf(
                CheckLineData("15秒", checked = mutableStateOf(true), data = 15),
                CheckLineData("30秒", checked = mutableStateOf(false), data = 30),
            )
            // The list is refilled in place; the isLoading change below is what emits a new state.
            _mixUIState.value.alarmRecordTimeList.clear()
            _mixUIState.value.alarmRecordTimeList += list
            val timeJob = async { readAlarmTime(this@SettingsViewModel) }
            val intervalJob = async { readAlarmRecordInterval(this@SettingsViewModel) }
            val workModelJob = async { readWorkMode(this@SettingsViewModel) }
            val timeResult = timeJob.await()
            val intervalResult = intervalJob.await()
            val workModelResult = workModelJob.await()
            if (timeResult >= 0 && intervalResult >= 0 && workModelResult >= 0) {
                // If timeResult matches no option, every option ends up unchecked, including the
                // default 15.
                _mixUIState.value.alarmRecordTimeList.find {
                    it.data == timeResult
                }?.apply {
                    this.checked.value = true
                }
                _mixUIState.value.alarmRecordTimeList.filter {
                    it.data != timeResult
                }.forEach {
                    it.checked.value = false
                }
                _mixUIState.update {
                    it.copy(
                        workModel = workModelResult,
                        alarmInterval = intervalResult,
                    )
                }
                _mixUIState.update { it.copy(isLoading = false) }
            } else {
                _mixUIState.update { it.copy(isLoading = false, hasError = true) }
            }
        }
    }

    /**
     * Validates only the first range: an equal begin and end, or an end before the begin, shows a
     * toast and stops, while later ranges are not checked. An empty list is refused as well. Each
     * range becomes {BeginTime, EndTime, DayOfWeek}, the whole list is written as AlarmNotifyPlan,
     * and onBack runs only on success.
     */
    fun completeTimeRangeChange(
        timeRangeList: List<TimeRangeData>,
        onBack: () -> Unit = {},
    ) {
        Logger.info("${logTag} completeTimeRangeChange: first=${timeRangeList.firstOrNull()}")
        showLoading()
        hideError()
        val firstData = timeRangeList.firstOrNull()
        if (firstData != null) {
            if (firstData.endTimeSeconds == firstData.beginTimeSeconds) {
                safeShowToast(R.string.sm_settings_start_time_gr_end_time2)
                hideLoading()
                return
            } else if (firstData.endTimeSeconds < firstData.beginTimeSeconds) {
                safeShowToast(R.string.sm_settings_start_time_gr_end_time)
                hideLoading()
                return
            }
        }
        // Checked after the first-range test, which an empty list skips because firstOrNull gives
        // null.
        if (timeRangeList.isEmpty()) {
            hideLoading()
            safeShowToast(R.string.sm_settings_at_least_time)
            return
        }
        val value = arrayListOf<JSONObject>()
        timeRangeList.forEach {
            val jsonObject = JSONObject()
            jsonObject.put("BeginTime", it.beginTimeSeconds)
            jsonObject.put("EndTime", it.endTimeSeconds)
            jsonObject.put("DayOfWeek", it.dayOfWeek)
            value += jsonObject
        }
        simpleChangeProperty(
            "AlarmNotifyPlan",
            value,
        ) {
            if (it) onBack()
        }
    }

    /**
     * contains and remove match by DayData equality, so the same day selected twice is removed
     * again.
     */
    fun changeSelectDayOnBottomSheet(item: DayData) {
        val list = _mixUIState.value.bottomSheetSelectDays
        if (list.contains(item)) {
            list.remove(item)
        } else {
            list.add(item)
        }
        // The list is changed in place, so bump forceRefresh to emit a new state.
        _mixUIState.update { it.copy(forceRefresh = it.forceRefresh + 1) }
    }

    /**
     * Every selected day gets the same current start and end; sorted() requires TimeRangeData to
     * be Comparable. The result replaces timeRangeDataList in place, and nothing is written to the
     * device here; completeTimeRangeChange does that.
     */
    fun onBottomSheetSelectComplete() {
        val list = _mixUIState.value.bottomSheetSelectDays.map {
            TimeRangeData(
                _mixUIState.value.startTimeSeconds,
                _mixUIState.value.endTimeSeconds,
                it.dataValue,
            )
        }.sorted()
        _mixUIState.value.timeRangeDataList.clear()
        _mixUIState.value.timeRangeDataList += list
        _mixUIState.update { it.copy(forceRefresh = it.forceRefresh + 1) }
    }

    /**
     * Rebuilds the sheet selection from the saved ranges, so days toggled without completing are
     * dropped when the sheet opens again; two ranges on one day add that day twice.
     */
    fun onBottomShow() {
        val list = _mixUIState.value.timeRangeDataList.map {
            getDayDataByInt(it.dayOfWeek)
        }
        _mixUIState.value.bottomSheetSelectDays.clear()
        _mixUIState.value.bottomSheetSelectDays += list
        _mixUIState.update { it.copy(forceRefresh = it.forceRefresh + 1) }
    }

    fun initLightningHomeRoad() {
        // These defaults show until the read returns; a failed read (-1 or -2) turns the switch
        // off and sets 15.
        _mixUIState.update {
            it.copy(lightningHomeRoadSwitch = false, lightningHomeRoadDelayTime = 10)
        }
        // DarkRoadMode: 0 = off, 1 = 10 s delay, otherwise 15 s delay.
        readSimpleProperty("DarkRoadMode") {
            _mixUIState.update { state ->
                state.copy(
                    lightningHomeRoadSwitch = it > 0,
                    lightningHomeRoadDelayTime = if (it == 1) 10 else 15,
                )
            }
        }
    }

    /**
     * A delay of 10 writes 1 and any other delay writes 2, which the read above maps to switched
     * on with 15, so changing the delay also switches the mode on.
     */
    fun onDelayTimeChange(delay: Int) {
        simpleChangeProperty(
            "DarkRoadMode",
            if (delay == 10) 1 else 2,
        ) {
            _mixUIState.update { state ->
                state.copy(lightningHomeRoadDelayTime = delay)
            }
        }
    }

    /**
     * Opening writes 1, the 10 mode, whatever delay was chosen before; closing writes 0.
     */
    fun switchDelayTime(open: Boolean) {
        simpleChangeProperty(
            "DarkRoadMode",
            if (open) 1 else 0,
        ) {
            _mixUIState.update { state ->
                state.copy(lightningHomeRoadSwitch = open)
            }
        }
    }



    /**
     * Tries the value cached in data first; only -1 from readCachedProperty leads to a device
     * read. Any positive value means covered. A negative final value sets detectCameraCover to
     * false and also shows the error.
     */
    fun getCameraCover() {
        viewModelScope.launch(Dispatchers.IO) {
            showLoading()
            var cameraBlock = SubSettingsUtil.readCachedProperty("CameraBlock", data)
            if (cameraBlock == -1) {
                val ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                cameraBlock = ipcDeviceService.readIntDeviceProperty(
                    iotId,
                    "CameraBlock"
                )
            }
            hideLoading()
            Logger.info("$logTag getCameraCover: $cameraBlock")
            _mixUIState.update {
                it.copy(
                    detectCameraCover = cameraBlock > 0
                )
            }
            if (cameraBlock < 0) {
                showError()
            }
        }
    }

    /**
     * The state changes before the write is sent, and the empty callback leaves it as set.
     */
    fun changeCameraCovered(cover: Boolean) {
        _mixUIState.update {
            it.copy(
                detectCameraCover = cover
            )
        }
        simpleChangeProperty(
            "CameraBlock",
            SubSettingsUtil.boolToInt(cover),
            { }
        )
    }

    /**
     * Reverse of changeAccuracy: a read of 75 becomes 0.75f; a negative read sets hasError and
     * leaves detectSensitivity as it was.
     */
    fun getAlarmAccuracy() {
        viewModelScope.launch(Dispatchers.IO) {
            // show loading and clear a previous error
            _mixUIState.update {
                it.copy(
                    isLoading = true,
                    hasError = false
                )
            }
            val deferred = async {
                readAlarmAccuracy(this@SettingsViewModel)
            }
            val sensitivity = deferred.await()
            if (sensitivity < 0) {
                _mixUIState.update {
                    it.copy(
                        isLoading = false,
                        hasError = true
                    )
                }
            } else {
                val accuracyValue = sensitivity / 100.0f
                _mixUIState.update {
                    it.copy(
                        isLoading = false,
                        detectSensitivity = accuracyValue
                    )
                }
            }
        }
    }

    // ----------------------  功能配置 ----------------------
    // 媒体配置  区域
    fun getWDRSwitch() {
        // Failed reads (-1 or -2) are not above 0, so they show as off rather than as an error.
        readSimpleProperty(key = "WDRSwitch") { res ->
            _mixUIState.update {
                it.copy(wdr = res > 0)
            }
        }
    }

    fun getRotate() {
        // Any positive ImageFlipState shows as 180 and anything else, failures included, as 0.
        readSimpleProperty(key = "ImageFlipState") { res ->
            val value = if (res > 0) 180 else 0
            _mixUIState.update {
                it.copy(rotate = value)
            }
        }
    }

    /**
     * Runs five reads in parallel on IO after clearing the error; each field changes only when its
     * read is non-negative, so a failed read keeps the old value without raising an error.
     */
    fun getNightLight() {
        viewModelScope.launch(Dispatchers.IO) {
            showLoading()
            hideError()

            // performance fetch from IPC
            val nightLightP2 = async {
                readLightModeSwitch()
            }
            val nightLightP3 = async {
                readLightBrightnessInSettings()
            }
            val nightLightP4 = async {
                readInfraredSwitch()
            }
            val nightLightP5 = async {
                readWarmLightSwitchInSettings()
            }
            val nightLightP6 = async {
                readWarmLightSwitch()
            }
            // The local names do not match their use: the first result sets lightModel in the
            // mixed state, the second warmLightVolume, then infrared, warmLightInSettings and
            // warmLightInLiveSettings.
            val nightLightVolume = nightLightP2.await()
            val environmentLightState = nightLightP3.await()
            val temperatureLight = nightLightP4.await()
            val homeLightState = nightLightP5.await()
            val headLightState = nightLightP6.await()
            if (nightLightVolume >= 0){
                _mixUIState.update {
                    it.copy(lightModel = nightLightVolume)
                }
            }

            if (environmentLightState >= 0) {
                _nightLightState.update {
                    it.copy(
                        warmLightVolume = environmentLightState
                    )
                }
            }

            if (temperatureLight >= 0) {
                _nightLightState.update {
                    it.copy(
                        infrared = temperatureLight > 0
                    )
                }
            }
            if (homeLightState >= 0) {
                _nightLightState.update {
                    it.copy(
                        warmLightInSettings = homeLightState > 0
                    )
                }
            }
            if (headLightState >= 0) {
                _nightLightState.update {
                    it.copy(
                        warmLightInLiveSettings = headLightState > 0
                    )
                }
            }

            val list = getEnvironmentLightDataList()
            // Runs as a separate fire-and-forget coroutine that may finish after hideLoading
            // below, and it stores a negative failure code as it comes.
            readSimpleProperty(
                key = "EnvironmentLightVolume"
            ) { volume ->
                _nightLightState.update {
                    it.copy(environmentLightVolume = volume)
                }
            }
            // Refilled after the reads with fresh unchecked options; the volume read above does
            // not check any of them.
            _nightLightState.value.lightModelList.clear()
            _nightLightState.value.lightModelList.addAll(list)
            hideLoading()
        }

    }


    /*
    获取报警音量
     */
    fun getAlarmVolume(communicate : AlarmVolumeScreenPage) {
        // The COMMUNICATE page reads only CallVolume; any other page reads AlarmRingSwitch and
        // AlarmVolume in parallel. A negative read shows the error and leaves the old values.
        viewModelScope.launch {
            showLoading()
            hideError()
            if (communicate != AlarmVolumeScreenPage.COMMUNICATE) {
                val job1 = async { suspendReadSimpleIntProperty("AlarmRingSwitch") }
                val job2 = async { suspendReadSimpleIntProperty("AlarmVolume") }
                val j1 = job1.await()
                val j2 = job2.await()
                if (j1 < 0 || j2 < 0) {
                    showError()
                    hideLoading()
                } else {
                    // Awaiting an already completed Deferred again gives the same value without
                    // another read.
                    _mixUIState.update { it.copy(
                        alarmSwitch = job1.await() > 0,
                        alarmVolume = job2.await()
                    ) }
                    hideLoading()
                }
            } else {
                // async followed at once by await makes this a plain sequential read.
                val j1 = async { suspendReadSimpleIntProperty("CallVolume") }.await()
                Logger.info(logTag + " getAlarmVolume: COMMUNICATE_CALL_VOLUME $j1")
                if (j1 < 0) {
                    showError()
                    hideLoading()
                } else {
                    _mixUIState.update { it.copy(
                        communicateVolume = j1
                    ) }
                    hideLoading()
                }
            }
        }
    }

    /*
    修改报警铃声开关的状态
     */
    fun onAlarmSwitch(input: Boolean, communicate : AlarmVolumeScreenPage) {
        // Updates alarmSwitch only after a successful write.
        simpleChangeProperty("AlarmRingSwitch", SubSettingsUtil.boolToInt(input)) {
            if (it) {
                _mixUIState.update { it.copy(
                    alarmSwitch = input
                ) }
            }
        }
    }

    /*
    修改报警音量
     */
    fun onAlarmVolumeChange(input: Int, communicate : AlarmVolumeScreenPage) {
        // COMMUNICATE writes CallVolume and every other page writes AlarmVolume; the state volumes
        // are not changed here, so they refresh on the next getAlarmVolume.
        if (communicate == AlarmVolumeScreenPage.COMMUNICATE) {
            simpleChangeProperty("CallVolume", input) { }
        } else {
            simpleChangeProperty("AlarmVolume", input) { }
        }
    }

    /*
    修改录制段时长
     */
    fun changeAlarmRecordInterval(interval: Float) {
        // This two-argument call cannot match the one-argument method it sits in, so it goes to a
        // different changeAlarmRecordInterval, and the state below is set without waiting for it.
        changeAlarmRecordInterval(this, interval)
        viewModelScope.launch {
            // The slider's 0..1 fraction as the seconds the device stores (0.5 -> 900).
            _mixUIState.update { it.copy(
                alarmInterval = (interval * 30).toInt() * 60
            ) }
        }
    }

    /*
    显示提示信息
     */
    fun showToast(strId: Int) {
        // Goes through the injected toastFunction, so nothing shows until setToastFunction has
        // been called.
        toastFunction.invoke(strId)
    }

    /*
    修改定时录像开始时间
     */
    fun changeStartTime(input: Int) {
        // Changes only the UI state; onBottomSheetSelectComplete copies it into the day ranges,
        // and nothing reaches the device until completeTimeRangeChange writes them.
        _mixUIState.update { it.copy(
            startTimeSeconds = input
        ) }
    }

    /*
    修改定时录像结束时间
     */
    fun changeEndTime(input: Int) {
        _mixUIState.update { it.copy(
            endTimeSeconds = input
        ) }
    }

    /**
     * OTA 升级
     */
    fun otaUpgrade() {
        // Checks in order: device asleep, offline, battery below 30, and each stops with a toast;
        // a failed battery read (-1 or -2) is below 30 too. Then it posts OtaUpgradingEvent and
        // branches on otaCheckCode.
        viewModelScope.launch {
            val dataService =
                ARouter.getInstance().navigation(IDeviceDataService::class.java)
            if (dataService.checkDeviceSleep(iotId)) {
                safeShowToast(R.string.sm_settings_sdcard_sleep, true)
                Logger.error("$logTag checkOTAVersion: device sleep is true")
                return@launch
            }
            val deviceService =
                ARouter.getInstance().navigation(IPCDeviceService::class.java)
            val result = deviceService.checkDeviceOnline(iotId)
            if (!result.success) {
                safeShowToast(R.string.live_play_offline_tip)
                Logger.error("$logTag checkOTAVersion: checkDeviceOnline false")
                return@launch
            }
            //检查电池电量
            val remainBattery = suspendReadSimpleIntProperty("RemainingBattery")
            Logger.info("$logTag otaUpgrade: remainBattery=$remainBattery")
            if (remainBattery < 30) {
                showToast(R.string.sm_settings_toast_success2)
                return@launch
            }
            EventBus.getDefault().post(OtaUpgradingEvent(deviceId))
            _mixUIState.update { it.copy(
                otaInUpgrade = true
            ) }
            // otaCheckCode was last written by otaInit from checkOTAVersion, or by
            // otaUpdateProgress (2, -1 or 1000); any code other than 1 or 2 only toggles
            // otaInUpgrade.
            val ret = _mixUIState.value.otaCheckCode
            when(ret) {
                //有新版本可以更新
                1 -> otaDoUpgrade()
                //获取升级进度
                2 -> otaUpdateProgress()
            }
            // Runs only after the chosen branch returns, which may be many polls later.
            _mixUIState.update { it.copy(
                otaInUpgrade = false
            ) }
        }
    }



    /**
     * OTA固件升级
     */
    private suspend fun otaDoUpgrade() {
        // busCode decides the outcome: 0 shows the latest-version toast, 1 goes on to progress
        // polling, a negative code shows the server msg when it is not empty, and any other value
        // just returns. Casting result.data to NotifyDeviceUpgrade? throws if it holds another
        // type.
        val api = AcmeGateWay.net(UserApi::class.java)
        val result = api.otaNotifyDeviceUpgrade(deviceId)
        Logger.info("$logTag otaUpdateProgress: otaNotifyDeviceUpgrade data=" + JSON.toJSON(result.data))
        if (!result.isSuccess) {
            showToast(R.string.sm_settings_toast_failed);
        } else {
            val data: NotifyDeviceUpgrade? = result.data as NotifyDeviceUpgrade?
            val busCode = data?.busCode?.toInt()
            val isNew = data != null && data.busCode.toInt() == 0;
            val isUpdating = data != null && data.busCode.toInt() == 1;
            if (busCode != null && busCode < 0) {
                val msg = data?.msg?: "";
                if (msg.isNotEmpty()) {
                    safeShowToast(msg, true)
                }
            }

            if (isNew) {
                safeShowToast(R.string.sm_settings_toast_ota_latest, true)
            }
            if (!isUpdating) {
                return
            }
            otaUpdateProgress()
        }
    }

    /**
     * 固件升级进度
     */
    private suspend fun otaUpdateProgress() {
        // Polls otaGetProgress every 3 s until a status of 1 (finished), a status other than 0 or
        // 1 (failure, with a toast), or the fifth failed or empty reply in total (failure without
        // a toast). Progress is scaled from 0..100 to a fraction: 45 becomes 0.45f.
        var upgradingStartTime: Long = System.currentTimeMillis()
        EventBus.getDefault().post(OtaUpgradingEvent(deviceId))

        var retryCount = 1;
        val maxRetry = 5;

        var finishUpgrading = false

        while (true) {
            // Each poll sets the upgrading state again, so the UI stays in it between polls.
            _mixUIState.update {
                it.copy(
                    otaInUpgrade = true,
                    otaCheckCode = 2,
                )
            }

            val result = AcmeGateWay.net(UserApi::class.java)
                .otaGetProgress(deviceId)

            Logger.info(
                "$logTag otaUpdateProgress: data=" + JSON.toJSON(result.data)
                        + ", otaCurrentVersion=" + _mixUIState.value.otaCurrentVersion
                        + ", otaUpgradeVersion=" + _mixUIState.value.otaUpgradeVersion
                        + " "
            )
            // Null data counts as a failed poll even when isSuccess is true.
            if (!result.isSuccess || result.data == null) {
                Logger.info("$logTag otaUpdateProgress: failed");
                // retryCount starts at 1 and is never reset, so the fifth failure over the whole
                // run ends the loop.
                if (retryCount >= maxRetry) {
                    //多次失败
                    val msg  = (result.data as OTAProgress?)?.msg ?:
                        GlobalProperties.application().getString(R.string.sm_settings_ota_upgrade_failed);
                    _mixUIState.update {
                        it.copy(
                            otaProgress = 0.0f,
                            otaInUpgrade = false,
                            otaCheckCode = -1,
                            otaCheckDesc = msg
                        )
                    }
                    break;
                }
                // 失败后等待再重试
                delay(3000)
                retryCount++
            } else {
                // Status 0 keeps polling, 1 finishes below, and any other value ends the upgrade
                // as failed.
                val otaStatusCode = (result.data as OTAProgress).otaStatusCode.toInt()
                if (otaStatusCode != 0 && otaStatusCode != 1) {
                    //升级失败
                    showToast(R.string.sm_settings_ota_upgrade_failed)
                    val msg = (result.data as OTAProgress).msg
                        ?: GlobalProperties.application().getString(R.string.sm_settings_ota_upgrade_failed);
                    _mixUIState.update {
                        it.copy(
                            otaProgress = 0.0f,
                            otaInUpgrade = false,
                            otaCanUpgrade = false,
                            otaCheckCode = -1,
                            otaCheckDesc = msg
                        )
                    }
                    break;
                }
                // Dividing by 100.0f keeps a fraction: progress 45 gives 0.45f, where integer
                // division would give 0.
                _mixUIState.update {
                    it.copy(
                        otaProgress = (result.data as OTAProgress).progress.toInt() / 100.0f,
                        otaInUpgrade = true
                    )
                }

                // Runs before the status check, so a finished upgrade is reported at least 3.5 s
                // after its reply.
                delay(3000)

                if (otaStatusCode == 1) {
                    //升级成功
                    _mixUIState.update {
                        it.copy(
                            otaProgress = 1.0f,
                        )
                    }

                    //延迟500ms
                    delay(500)
                    finishUpgrading = true
                    break;
                }
            }
        }
        // Only a status-1 finish reads OtaVersion again, sets otaCheckCode to 1000, shows the
        // success toast and posts OtaUpgradeSuccessEvent.
        if (finishUpgrading) {
            //只有升级成功才做版本确认
            val otaCurrentVersion = suspendReadSimpleStrProperty("OtaVersion");
            Logger.info("$logTag otaUpdateProgress: before success otaCurrentVersion=" + _mixUIState.value.otaCurrentVersion + ", updatedVersion=" + otaCurrentVersion + "  ")
            _mixUIState.update {
                it.copy(
                    otaCurrentVersion = otaCurrentVersion,
                    otaInUpgrade = false,
                    otaCheckCode = 1000
                )
            }
            Logger.error("$logTag otaUpdateProgress: after success otaCurrentVersion=" + _mixUIState.value.otaCurrentVersion + ", otaUpgradeVersion=" + _mixUIState.value.otaUpgradeVersion + "  ")
            showToast(R.string.sm_settings_ota_upgrade_success)

            EventBus.getDefault().post(
                OtaUpgradeSuccessEvent(deviceId)
            )
        }

        // Runs on every exit from the loop.
        _mixUIState.update {
            it.copy(
                otaInUpgrade = false,
            )
        }
    }

    /**
     * Reads the current version (an empty string on failure), runs checkOTAVersion and maps its
     * code: 1 sets otaCanUpgrade, 2 sets otaInUpgrade and follows the progress inside this same
     * coroutine.
     */
    fun otaInit() {
        viewModelScope.launch {
            //获取当前版本号
            val otaCurrentVersion = suspendReadSimpleStrProperty("OtaVersion");
            _mixUIState.update {
                it.copy(
                    otaCurrentVersion = otaCurrentVersion,
                    otaCheckLoading = true
                )
            }

            val otaCode = checkOTAVersion()
            _mixUIState.update {
                it.copy(
                    otaCheckLoading = false
                )
            }
            _mixUIState.update {
                it.copy(
                    otaInUpgrade = otaCode == 2,
                    otaCanUpgrade = otaCode == 1,
                    otaCheckCode = otaCode
                )
            }

            if (otaCode == 2) {
                //升级中，显示升级进度
                otaUpdateProgress()
            }
        }
    }



    /**
     * Returns -10 when the device is asleep (no cloud call) or when the call fails, otherwise the
     * server's checkCode, or -10 if that code is missing. -1 stores an offline description, 0
     * shows the latest-version toast, 1 and 2 store the target version, and any other code shows
     * the check-failed toast.
     */
    private suspend fun checkOTAVersion(): Int {
        var result = -10
        
        val isSleep = ARouter.getInstance()
            .navigation(IDeviceDataService::class.java)
            .checkDeviceSleep(iotId)
        if (isSleep) {
            safeShowToast(R.string.sm_settings_sdcard_sleep, true)
            Logger.error("$logTag checkOTAVersion: device sleep is true")
            return result
        }
        
        _mixUIState.update { it.copy(otaCheckLoading = true) }
        val start = System.currentTimeMillis()
        val response = AcmeGateWay.net(UserApi::class.java).otaCheckVersion(deviceId)
        val data = response.data
        
        Logger.info("$logTag otaCheckVersion: data=${JSON.toJSON(data)}")
        
        // 检查过程至少持续一秒
        val delayTime = System.currentTimeMillis() - start
        // For example, a reply after 300 ms waits another 700 ms.
        if (delayTime < 1000) {
            delay(1000 - delayTime)
        }
        
        if (response.isSuccess) {
            result = data?.checkCode?.toInt() ?: result
            when (result) {
                // 设备离线
                -1 -> {
                    _mixUIState.update { currentState ->
                        currentState.copy(
                            otaCheckDesc = data?.description
                                ?: GlobalProperties.application().getString(R.string.sm_settings_toast_ota_device_offline)
                        )
                    }
                }
                // 已是最新版本
                0 -> {
                    safeShowToast(R.string.sm_settings_toast_ota_latest, true)
                }
                // 可以更新
                1 -> {
                    Logger.info("$logTag checkOTAVersion: can update")
                    _mixUIState.update { currentState ->
                        currentState.copy(otaUpgradeVersion = data?.version ?: "")
                    }
                }
                // 正在升级
                2 -> {
                    _mixUIState.update { currentState ->
                        currentState.copy(otaUpgradeVersion = data?.version ?: "")
                    }
                    Logger.info("$logTag checkOTAVersion: IN update")
                }
                else -> {
                    // 服务器错误
                    safeShowToast(R.string.sm_settings_ota_check_failed)
                    Logger.error("$logTag checkOTAVersion: server error $result")
                }
            }
        } else {
            // 检查更新失败
            safeShowToast(R.string.sm_settings_ota_check_failed)
            _mixUIState.update { currentState ->
                currentState.copy(
                    otaCheckDesc = GlobalProperties.application().getString(R.string.sm_settings_ota_check_failed)
                )
            }
        }

        return result
    }

    /**
     * 加载数据
     */
    fun readTimeRange() {
        // Parses AlarmNotifyPlan the way getTimeRange does and also fills the lists and start and
        // end. A failed read shows the error and still clears the lists; with no ranges, start is
        // 0 and end is the current time of day in seconds, for example 14:30 gives 52200.
        viewModelScope.launch {
            showLoading()
            val timeRangeDataList = mutableListOf<TimeRangeData>()
            val req = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                .readDeviceProperty(iotId, "AlarmNotifyPlan")
            val success = req.success
            Logger.info("$logTag readTimeRange: success=$success data=${req.data}")
            hideLoading()
            if (success) {
                val data = (req.data as? JSONObject)
                if ((data?.get("value") is JSONArray)) {
                    for (timeJSONItem in (data.get("value") as JSONArray)) {
                        // getIntValue gives 0 for a missing key, so an item without DayOfWeek is
                        // read as day 0.
                        if (timeJSONItem is JSONObject) {
                            // 获取星期
                            val dayOfWeek = timeJSONItem.getIntValue("DayOfWeek")
                            // 获取开始时间
                            val beginTimeSeconds = timeJSONItem.getIntValue("BeginTime")
                            // 获取结束时间
                            val endTimeSeconds = timeJSONItem.getIntValue("EndTime")
                            // 加入到列表
                            timeRangeDataList.add(
                                TimeRangeData(
                                    beginTimeSeconds = beginTimeSeconds,
                                    endTimeSeconds = endTimeSeconds,
                                    dayOfWeek = dayOfWeek
                                )
                            )
                        }
                    }
                }
            } else {
                showError()
            }

            _mixUIState.value.timeRangeDataList.clear()
            _mixUIState.value.timeRangeDataList.addAll(timeRangeDataList)
            _mixUIState.value.bottomSheetSelectDays.clear()
            // 记录选中的星期
            timeRangeDataList.forEach {
                _mixUIState.value.bottomSheetSelectDays
                    .add(getDayDataByInt(it.dayOfWeek))
            }
            timeRangeDataList.firstOrNull()?.apply {
                // 处理时间选择的显示
                _mixUIState.update { currentState ->
                    currentState.copy(
                        startTimeSeconds = beginTimeSeconds, endTimeSeconds = endTimeSeconds
                    )
                }
            }
            if (timeRangeDataList.isEmpty()) {
                // 处理时间选择的显示
                _mixUIState.update { currentState ->
                    currentState.copy(
                        startTimeSeconds = 0, endTimeSeconds = LocalTime.now().toSecondOfDay()
                    )
                }
            }

            // 触发刷新
            _mixUIState.update { currentState ->
                currentState.copy(forceRefresh = currentState.forceRefresh + 1)
            }
        }
    }

    /**
     * Reads the switch and the ranges in parallel on IO. alarmTimeSettingsEnable follows the
     * switch even when its read failed, since a negative value shows as off; the ranges are
     * applied only when both reads succeed, otherwise the error shows.
     */
    fun getDeviceTimeSettings() {
        viewModelScope.launch(context = Dispatchers.IO) {
            showLoading()
            val deviceSwitchCmd = async { readAlarmNotifyPlanSwitch() }
            val defTimeRangeData = async { getTimeRange() }
            val timeList = defTimeRangeData.await()
            val switchState = deviceSwitchCmd.await()
            _mixUIState.update { it.copy(alarmTimeSettingsEnable = switchState > 0) }
            if (switchState >= 0 && timeList != null) {
                // 更新总的时间段
                updateTotalTimeRange(timeList)
            } else {
                showError()
            }
            hideLoading()
        }
    }

    internal fun showError() {
        Logger.info("$logTag showError: ")
        _mixUIState.update { it.copy(hasError = true) }
    }

    private fun hideError() {
        Logger.info("$logTag hideError: ")
        _mixUIState.update { it.copy(hasError = false) }
    }

    private fun hideLoading() {
        Logger.info("$logTag hideLoading: ")
        _mixUIState.update { currentState -> currentState.copy(isLoading = false) }
    }




    /**
     * Writes AlarmNotifyPlanSwitch directly rather than through simpleChangeProperty, so that
     * switching on can reload the ranges. Switching off disables the setting and shows the success
     * toast. Switching on re-reads AlarmNotifyPlan and shows the setting as enabled even if that
     * read fails; then the error and the failure toast appear although the switch write succeeded.
     */
    fun changeAlarmSettingsSwitch(open: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            showLoading()
            val intValue = SubSettingsUtil.boolToInt(open)
            val result = updateDeviceProperties(
                iotId,
                JSONObject().apply {
                    put("AlarmNotifyPlanSwitch", intValue)
                    Logger.info(logTag + "->begin update AlarmNotifyPlanSwitch" + ":${intValue}")
                })
            Logger.info(logTag + "->end update AlarmNotifyPlanSwitch" + ":${intValue}, result=" + result.success)
            if (!result.success) {
                hideLoading()
                // A failed write stops before any event is posted and leaves the state unchanged.
                toastFunction(com.fenberix.devicesetting.R.string.sm_settings_toast_failed)
                return@launch
            }
            data?.let {
                val jObj = JSON.parseObject(JSON.toJSONString(it)) ?: JSONObject()
                val groupId = jObj?.getJSONObject("baseInfo")
                    ?.getJSONObject("group")
                    ?.getString("id") ?: ""
                EventBus.getDefault().post(
                    UpdateDevicePropertiesWithNameEvent(
                        groupId,
                        deviceId,
                        jObj.apply {
                            getJSONObject("itemInfo")?.put(
                                DeviceConstants.devicePropertyValue,
                                intValue.toString()
                            )
                        }
                    ))
            }
            if (!open) {
                _mixUIState.update {
                    it.copy(alarmTimeSettingsEnable = false)
                }
                toastFunction(com.fenberix.devicesetting.R.string.sm_settings_toast_success)
                hideLoading()
                return@launch
            }
            // async awaited at once runs the read sequentially.
            val timeRangeResult =
                this.async {
                    val timeRange = getTimeRange()
                    Logger.info(logTag + "->end update AlarmNotifyPlan" + ":${timeRange?.count()}")
                    return@async timeRange
                }.await()
            _mixUIState.update {
                it.copy(
                    alarmTimeSettingsEnable = true,
                )
            }
            hideLoading()
            if (timeRangeResult == null) {
                toastFunction(com.fenberix.devicesetting.R.string.sm_settings_toast_failed)
                showError()
                return@launch
            }
            updateTotalTimeRange(timeRangeResult)
            toastFunction(com.fenberix.devicesetting.R.string.sm_settings_toast_success)
        }
    }



    /**
     * isLoading is one shared flag, so whichever caller hides it first hides it for all work still
     * running.
     */
    private fun showLoading() {
        Logger.info(logTag + " showLoading: ")
        _mixUIState.update { it.copy(isLoading = true) }
    }

    /**
     * Returns null only when the read call fails. A successful reply whose value is not a
     * JSONArray yields an empty list, items that are not JSONObjects are skipped, and missing
     * fields read as 0 through getIntValue.
     */
    internal suspend fun getTimeRange(): MutableList<TimeRangeData>?{
        val time = mutableListOf<TimeRangeData>()

        val ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
        val readResult = ipcDeviceService.readDeviceProperty(iotId, "AlarmNotifyPlan")
        Logger.info(logTag + " readTimeRange: success=${readResult.success} data=${readResult.data}")
        if (readResult.success) {
            readResult.data
                ?.let {
                    return@let it as? JSONObject
                }
                ?.let {
                    if (it["value"] is JSONArray) {
                        return@let it
                    }
                    return@let null
                }
                ?.let {
                    val jsonArray = it["value"] as JSONArray
                    for (item in jsonArray) {
                        item as? JSONObject ?: continue
                        val dayOfWeek = item.getIntValue("DayOfWeek")
                        val beginTimeSeconds = item.getIntValue("BeginTime")
                        val endTimeSeconds = item.getIntValue("EndTime")
                        val timeRangeDataValue =
                            TimeRangeData(
                                beginTimeSeconds,
                                endTimeSeconds,
                                dayOfWeek
                            )
                        time+=timeRangeDataValue
                    }
                }
            return time
        }
        return null
    }


    /**
     * An empty list resets start to 0 and end to the current time of day but keeps the old lists
     * and summary strings. Otherwise the first range sets start, end and the time summary, and the
     * days are joined with commas: days 1, 3 and 5 give the text 1, 3, 5.
     */
    private fun updateTotalTimeRange(time: List<TimeRangeData>) {
        if (time.isEmpty()) {
            _mixUIState.update {
                it.copy(
                    startTimeSeconds = 0,
                    endTimeSeconds = LocalTime.now().toSecondOfDay()
                )
            }
        } else {
            // firstOrNull is never null here because the list is not empty.
            time.firstOrNull()?.let {
                val beginTimeText = TimeParseUtils.getHHmmTimeStr(it.beginTimeSeconds)
                val endTimeText = TimeParseUtils.getHHmmTimeStr(it.endTimeSeconds)
                _mixUIState.update { oldState ->
                    val valueStr = time.map { item ->
                        item.dayOfWeek
                    }.joinToString(transform = {
                        it.toString()
                    })
                    oldState.copy(
                        startTimeSeconds = it.beginTimeSeconds,
                        endTimeSeconds = it.endTimeSeconds,
                        alarmTimeSettingsTimeRangeStr = "$beginTimeText - $endTimeText",
                        alarmTimeSettingsDaysRangeStr = valueStr
                    )
                }
            }
            // This refills in place the lists held by the current state, replacing earlier entries.
            _mixUIState.value.timeRangeDataList.clear()
            _mixUIState.value.bottomSheetSelectDays.clear()
            _mixUIState.value.timeRangeDataList.addAll(time)
            time.forEach {
                val dayData = getDayDataByInt(it.dayOfWeek)
                _mixUIState.value.bottomSheetSelectDays.add(dayData)
            }
        }

    }




    /**
     * Offers PIP and JOIN and checks the one saved for this iotId, with PIP's ordinal as the
     * default. If IEnvHolder cannot be resolved, or the saved value matches no option, both stay
     * unchecked.
     */
    fun getUIDataList(): List<RadioCheckData<AlertVideoDisplayModel>> {
        val radioCheckDataList = mutableListOf<RadioCheckData<AlertVideoDisplayModel>>()
        radioCheckDataList += RadioCheckData(
            GlobalProperties.application()
                .getString(R.string.sm_settings_tm_sub_title_opt1),
            mutableStateOf(false),
            AlertVideoDisplayModel.PIP
        )
        radioCheckDataList += RadioCheckData(
            GlobalProperties.application()
                .getString(R.string.sm_settings_tm_sub_title_opt2),
            mutableStateOf(false),
            AlertVideoDisplayModel.JOIN
        )

        // Choices are stored by enum ordinal, so reordering the AlertVideoDisplayModel constants
        // would change what saved values mean.
        val iEnvHolder = ARouter.getInstance().navigation(IEnvHolder::class.java)
        val defaultEnvId = iEnvHolder?.getCurrentConfig(
            key = "AlertVideoDisplayModel${iotId}",
            defaultEnvId = AlertVideoDisplayModel.PIP.ordinal
        )
        if (defaultEnvId != null) {
            val checkData = radioCheckDataList.firstOrNull {
                it.env.ordinal == defaultEnvId
            }
            if (checkData != null) {
                checkData.checked.value = true
            }
            return radioCheckDataList
        }
        return radioCheckDataList
    }

    /**
     * Saves the chosen option's ordinal under the same per-iotId key that getUIDataList reads.
     * Nothing is sent to the device, the result is only logged, and nothing happens when
     * IEnvHolder cannot be resolved.
     */
    fun changeTimeMachineSettings(bean: RadioCheckData<AlertVideoDisplayModel>) {
        val iEnvHolder = ARouter.getInstance().navigation(IEnvHolder::class.java)
        iEnvHolder?.let {
            val changeEnvData =
                it.changeConfig(variableConfig = VariableConfig("AlertVideoDisplayModel${iotId}", bean.env.ordinal))

            viewModelScope.launch(Dispatchers.Main) {
                Logger.info("changeTimeMachineSettings: success=$changeEnvData")
            }
        }

    }

    /**
     * Splits 0..1 into thirds: 0.2 gives 0, 0.5 gives 1, 0.9 gives 2; negative values and values
     * above 1 also give 2.
     */
    private fun Float.convert100ToLowMiddleHigh(): Int = when {
        (this >= 0f && this < 0.33333333f) -> 0 // 低
        (this >= 0.33333333f && this < 0.66666667f) -> 1 // 中
        else -> 2 // 高
    }

    /**
     * Truncates rather than rounds: 0.456 gives 45.
     */
    private fun Float.convertAccuracy(): Int {
        val percent = (this * 100).toInt()
        return percent.toInt()
    }


}
