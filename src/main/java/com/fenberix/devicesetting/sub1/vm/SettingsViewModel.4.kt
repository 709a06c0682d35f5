package com.fenberix.devicesetting.sub1.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.acme.service.ISDCardService
import com.acme.service.IotResponse
import com.acme.service.StorageStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.constant.DeviceConstants
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.util.SubSettingsUtil
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.view.h2.NightModelItem
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class SettingsViewModel : ViewModel() {
    val iotId: String
    val deviceId: String
    val data: HashMap<String, Any>?
    private val logTag: String
    private var toastFunction: (Int) -> Unit

    /**
     * Loads storage status and capacity into _sdcardFormatState; onBack runs only when the module
     * status is abnormal.
     */
    private suspend fun refreshSDCardStatus(onBack: () -> Unit) {
        coroutineScope {
            showLoading()
            Logger.info("$logTag refreshSDCardStatus: ")
            val abNormal = tfModuleStatusAbnormal()
            Logger.info("$logTag refreshSDCardStatus: abNormal=$abNormal")
            // On an abnormal module the loading indicator is hidden before leaving, and no
            // capacity reads are started.
            if (abNormal) {
                hideLoading()
                safeShowToast(R.string.sm_tf_module_status_query_timeout)
                onBack()
                return@coroutineScope
            }
            // Both capacity reads run concurrently with the storage-status query and are only
            // awaited once the status is known.
            val totalG2Def = async { suspendReadSimpleIntProperty(DeviceConstants.HDDCapacity) }
            val remainG2Def = async { suspendReadSimpleIntProperty(DeviceConstants.HDDCapacityRemain) }
            val sdCardService = ARouter.getInstance().navigation(ISDCardService::class.java)
            val sdcardStatus = sdCardService.getStorageStatus(deviceId = iotId)
            val totalG2 = totalG2Def.await()
            val remainG2 = remainG2Def.await()
            Logger.info("$logTag loadSDCardFormat: sdcardStatus=$sdcardStatus, totalG2=$totalG2, remainG2=$remainG2")
            // The state is replaced, not updated, so sizes from an earlier load never outlive a
            // status change.
            _sdcardFormatState.value = SDCardFormat(status = sdcardStatus, loaded = true)
            if (sdcardStatus == StorageStatus.NORMAL) {
                _sdcardFormatState.update {
                    it.copy(
                        usedG2 = totalG2 - remainG2, totalG2 = totalG2
                    )

                }
            } else {
                // For any status other than NORMAL the sizes are forced to 0, so capacity results
                // are ignored.
                _sdcardFormatState.update {
                    it.copy(
                        usedG2 = 0, totalG2 = 0
                    )

                }
            }
            hideLoading()
        }
    }

    fun changeWDR(iotId: String, wdr: Boolean) {
        simpleChangeProperty("WDRSwitch",
            SubSettingsUtil.boolToInt(wdr)) {
            _mixUIState.update { s ->
                s.copy(
                    isWDR = wdr
                )
            }
        }
    }

    suspend fun updateDeviceProperties(iotId: String, properties: Map<String, Any>): IotResponse {
        val service = ARouter.getInstance().navigation(IPCDeviceService::class.java)
        return service.updateDeviceProperties(iotId, properties)
    }

    suspend fun readDeviceProperties(iotId: String, key: String): IotResponse {
        val service = ARouter.getInstance().navigation(IPCDeviceService::class.java)
        return service.readDeviceProperty(iotId, key)
    }

    fun changeLightModel(lightModelItem: NightModelItem, callback: (Boolean) -> Unit) {
        simpleChangeProperty("LightModeSwitch", lightModelItem.id) { success ->
            callback(success)
        }
    }

    private val _sdcardFormatState: MutableStateFlow<SDCardFormat>
    fun getPicUrl() {
        viewModelScope.launch {
            // 先尝试从 device 中读取 localUrl, 如果为空, 再尝试读取 picUrl
            val jsonObject1 = com.alibaba.fastjson.JSONObject.parseObject(device)
            val localUrl = jsonObject1?.getString("localUrl")
            val picUrl = jsonObject1?.getString("picUrl")
            // localUrl wins over picUrl; if device parses to null or has neither key, an empty
            // string is stored.
            val chooseUrl = localUrl ?: picUrl ?: ""
            Logger.info("$logTag getPicUrl: localUrl=$localUrl, picUrl=$picUrl, chooseUrl=$chooseUrl")
            _mixUIState.update { s ->
                s.copy(
                    picUrl = chooseUrl
                )
            }
        }
    }

    internal fun simpleChangeProperty(
        paramName: String, value: Any, callback: (Boolean) -> Unit = {}
    ) {
        viewModelScope.launch {
            showLoading()
            val iotId = this@SettingsViewModel.iotId
            val properties = com.alibaba.fastjson.JSONObject()
            properties[paramName] = value
            Logger.info("$logTag->begin update $paramName:$value")
            val result = updateDeviceProperties(
                iotId, properties
            )
            Logger.info("$logTag->end update $paramName:$value, result=${result.success}")
            // The callback receives the result before loading is hidden and runs on failure too.
            callback(result.success)
            hideLoading()
            if (result.success) {
                // Without data no event is posted, but the success toast is still shown.
                if (data != null) {
                    // The event carries a reparsed JSONObject built from data, with itemInfo's
                    // property value set to value as a string.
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

    fun readSimpleProperty(key: String, callback: (Int) -> Unit = {}) {
        viewModelScope.launch {
            // The callback gets the raw result, including the -1 and -2 sentinels.
            val suspendReadSimpleIntProperty = suspendReadSimpleIntProperty(key)
            callback(suspendReadSimpleIntProperty)
        }
    }

    private suspend fun suspendReadSimpleIntProperty(paramName: String): Int {
        val result = readDeviceProperties(
            iotId, paramName
        )
        Logger.info("$logTag suspendReadSimpleIntProperty: iotId=$iotId, key=$paramName result=${result.data}")
        if (result.success) {
            val jsonObject = result.data as? JSONObject
            // -2 means the read succeeded but "value" was missing or not an Int, and -1 means the
            // read failed, so callers can tell the two apart.
            return (jsonObject?.get("value") as? Int) ?: -2
        }
        return -1
    }

}
