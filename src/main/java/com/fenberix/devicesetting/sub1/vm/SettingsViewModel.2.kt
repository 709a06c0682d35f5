package com.fenberix.devicesetting.sub1.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.acme.service.ISDCardService
import com.acme.service.StorageStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.constant.DeviceConstants
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.safeShowToast
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.data.ISettingsRepository
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import org.greenrobot.eventbus.EventBus

class SettingsViewModel(
    val deviceId: String,
    val iotId: String,
    val device:String,
    val data: HashMap<String, Any>?
) : ViewModel() {

    companion object{
        fun provideFactory(
            settingsRepository: ISettingsRepository,
            deviceId: String,
            iotId: String,
            device: String,
            data: HashMap<String, Any>?
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SettingsViewModel(deviceId, iotId, device, data) as T
            }
        }
    }

    internal val logTag = "jdoe->settings->"

    /**
     * The no-op defaults make calls before the setters run do nothing.
     */
    private var naviFunction: ((dest: String) -> Unit) = { _: String -> }
    private var toastFunction: ((strId: Int) -> Unit) = { _: Int -> }

    fun setNavFunction(navi: (dest: String) -> Unit) {
        this.naviFunction = navi
    }

    fun setToastFunction(toasts: (strId: Int) -> Unit) {
        this.toastFunction = toasts
    }

    // UI collection of state, mixing all states
    val _mixUIState = MutableStateFlow(SettingsModelState(true))
    /**
     * Eager sharing keeps a current value from creation, before any collector.
     */
    val mixUIState: StateFlow<SettingsModelState> =
        _mixUIState.stateIn(
            scope = viewModelScope,
            initialValue = _mixUIState.value,
            started = SharingStarted.Eagerly
        )

    // 夜景数据状态
    internal val _nightLightState = MutableStateFlow(LightModel())
    val nightLightState: StateFlow<LightModel> =
        _nightLightState.stateIn(
            scope = viewModelScope,
            initialValue = _nightLightState.value,
            started = SharingStarted.Eagerly
        )

    private val _sdcardFormatState = MutableStateFlow(SDCardFormat())
    val sdcardFormatState: StateFlow<SDCardFormat> =
        _sdcardFormatState.stateIn(
            scope = viewModelScope,
            initialValue = _sdcardFormatState.value,
            started = SharingStarted.Eagerly
        )

    // Clears the format result flags shown by the dialog
    fun dismissDialog() {
        // Only the result flags are reset. sdcardStatus is kept.
        _sdcardFormatState.update { it.copy(
            formatStatus = false,
            formatFailed = false
        ) }
    }

    fun refreshSDCardStatus(){
        viewModelScope.launch(Dispatchers.IO) {
            refreshSDCardStatus {}
        }
    }

    /**
     * 开启存储卡格式化流程
     */
   fun beginFormatSDCard() {
       Mobclicker.onEvent("cm.sdset.0.reset")
       // The device is woken before the coroutine starts, so the wake comes before the online
       // check.
       wakeUpDevice()
       // Each call runs the whole sequence on a thread of its own, away from the main thread, so
       // the service calls below do not block the UI.
       viewModelScope.launch (newSingleThreadContext("beginFormatSDCard")) {
            showLoading()
            val ipcRet = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                .checkDeviceOnline(iotId)
            if (!ipcRet.success) {
                safeShowToast(R.string.live_play_offline_tip)
                hideLoading()
                return@launch
            }
            val abnormalReadTFCardState = tfModuleStatusAbnormal()
            Logger.info("$logTag refreshSDCardStatus: abNormal=$abnormalReadTFCardState")
            if (abnormalReadTFCardState) {
                safeShowToast(R.string.sm_tf_module_status_query_timeout)
                hideLoading()
                return@launch
            }
            val beforeStatus = ARouter.getInstance().navigation(ISDCardService::class.java)
                .getStorageStatus(iotId)
            Logger.info("$logTag beginFormatSDCard: beforeStatus=$beforeStatus")
            // The check stops on UNKNOWN from the service, or on UN_PLUG held in the current state
            // flow value rather than in beforeStatus.
            if (beforeStatus == StorageStatus.UNKNOWN || _sdcardFormatState.value.sdcardStatus == StorageStatus.UN_PLUG) {
                hideLoading()
                safeShowToast(R.string.sm_settings_time_can_not_format)
                return@launch
            }
            // Only NORMAL and UN_FORMAT send a new format command.
            if (beforeStatus == StorageStatus.NORMAL || beforeStatus == StorageStatus.UN_FORMAT) {
                // 状态正常，可以执行格式化操做
                val ret = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                    .formatStorageMedium(iotId)
                hideLoading()
                Logger.info("$logTag beginFormatSDCard: formatStorageMedium, response data = ${ret.data}")
                if (!ret.success) {
                    Logger.error("$logTag beginFormatSDCard: failed")
                    _sdcardFormatState.update { it.copy(
                        formatFailed = true
                    ) }
                } else {
                    val result = innerSDCardFormat()
                    // A result above zero counts as success. Zero or below marks the format as
                    // failed.
                    if (result > 0) {
                        _sdcardFormatState.update { it.copy(
                            formatStatus = true
                        ) }
                        sendSDCardFormatSuccessEvent()
                    } else {
                        Logger.error("$logTag beginFormatSDCard: failed 2")
                        _sdcardFormatState.update { it.copy(
                            formatFailed = true
                        ) }
                    }
                }
            }
            // Every status that gets here hides the loading indicator. A status matched by neither
            // branch ends with no toast and no state change.
            hideLoading()
            // With a format already running, no new command is sent. Only the outcome is awaited,
            // and success posts the event without setting formatStatus.
            if (beforeStatus == StorageStatus.IN_FORMAT) {
                Logger.info("$logTag beginFormatSDCard: in format")
                val result = innerSDCardFormat()
                if (result > 0) {
                    sendSDCardFormatSuccessEvent()
                } else {
                    _sdcardFormatState.update { it.copy(
                        formatFailed = true
                    ) }
                }
            }
        }
    }

    private fun sendSDCardFormatSuccessEvent() {
        Logger.info("$logTag sendSDCardFormatSuccessEvent: ")
        // The round trip through JSON gives a JSONObject built from data. If parsing yields null,
        // an empty object is used and the event is still posted.
        val obj = JSON.parseObject(JSON.toJSONString(data))
            ?: JSONObject()
        // groupId falls back to "" when baseInfo.group.id is absent.
        val groupId: String = obj.getJSONObject("baseInfo")
            ?.getJSONObject("group")
            ?.getString("id") ?: ""
        // The ordinal of NORMAL is stored, so reordering StorageStatus changes the posted value.
        // If itemInfo is absent, nothing is set.
        obj.getJSONObject("itemInfo")
            ?.put(DeviceConstants.devicePropertyValue, StorageStatus.NORMAL.ordinal)
        val updateEvent = UpdateDevicePropertiesWithNameEvent(
            groupId,
            deviceId,
            obj
        )
        EventBus.getDefault().post(updateEvent)
    }

}
