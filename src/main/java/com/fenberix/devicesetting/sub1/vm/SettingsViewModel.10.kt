package com.fenberix.devicesetting.sub1.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IDeviceDataService
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.UserApi
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.util.GlobalProperties
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.view.h3.TimeRangeData
import com.fenberix.devicesetting.sub1.view.h3.getDayDataByInt
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.AcmeGateWay
import java.time.LocalTime

class SettingsViewModel : ViewModel() {

    val logTag = this.javaClass.simpleName
    val _mixUIState = MutableStateFlow(SettingsModelState())
    val data: HashMap<String, Any> = defaultData()
    /**
     * Both ids read the same argument key. The cast throws if it is absent or not a String.
     */
    private val deviceId: String = data[ArgumentsMangerConsts.SETTINGS.DID] as String

    val iotId: String = data[ArgumentsMangerConsts.SETTINGS.DID] as String

    private suspend fun checkOTAVersion(): Int {
        // -10 is returned when the device is asleep, when the request fails, or when the reply has
        // no checkCode. It lies outside the handled codes -1 to 2.
        var result = -10
        
        // A sleeping device returns before checkOTAIng is set and before any network call.
        val isSleep = ARouter.getInstance()
            .navigation(IDeviceDataService::class.java)
            .checkDeviceSleep(iotId)
        if (isSleep) {
            safeShowToast(R.string.sm_settings_sdcard_sleep, true)
            Logger.error("$logTag checkOTAVersion: device sleep is true")
            return result
        }
        
        _mixUIState.update { it.copy(checkOTAIng = true) }
        val start = System.currentTimeMillis()
        val response = AcmeGateWay.net(UserApi::class.java).otaCheckVersion(deviceId)
        val data = response.data
        
        Logger.info("$logTag otaCheckVersion: data=${JSON.toJSON(data)}")
        
        // 检查过程至少持续一秒
        val delayTime = System.currentTimeMillis() - start
        // Keeps the checking state visible for at least one second. For example, a reply after 300
        // ms waits another 700 ms, while a reply after 1500 ms does not wait.
        if (delayTime < 1000) {
            delay(1000 - delayTime)
        }
        
        if (response.isSuccess) {
            // A missing checkCode keeps -10, so it takes the server-error branch below.
            result = data?.checkCode?.toInt() ?: result
            when (result) {
                // 设备离线
                -1 -> {
                    _mixUIState.update { currentState ->
                        currentState.copy(
                            offLineMsg = data?.description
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
                        currentState.copy(toOTAVersion = data?.version ?: "")
                    }
                }
                // 正在升级
                2 -> {
                    _mixUIState.update { currentState ->
                        currentState.copy(toOTAVersion = data?.version ?: "")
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
                    offLineMsg = GlobalProperties.application().getString(R.string.sm_settings_ota_check_failed)
                )
            }
        }

        return result
    }

    /**
     * 加载数据
     */
    fun readTimeRange() {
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
                // A missing or non-array value gives an empty list rather than an error. Items
                // that are not objects are skipped, and missing fields read as 0.
                if ((data?.get("value") is JSONArray)) {
                    for (timeJSONItem in (data.get("value") as JSONArray)) {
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
                // On failure the list is still cleared below and the empty-list defaults are
                // applied.
                showError()
            }

            // The list inside the current state is changed in place, so this does not make the
            // StateFlow emit. The forceRefresh bump at the end produces an unequal state, and that
            // is what pushes the new list to observers.
            _mixUIState.value.timeRangeDataList.clear()
            _mixUIState.value.timeRangeDataList.addAll(timeRangeDataList)
            // 记录选中的星期
            timeRangeDataList.forEach {
                _mixUIState.value.bottomSheetSelectDays
                    .add(getDayDataByInt(it.dayOfWeek))
            }
            // Only the first range drives the picker. The values are seconds, not hours.
            timeRangeDataList.firstOrNull()?.apply {
                // 处理时间选择的显示
                _mixUIState.update { currentState ->
                    currentState.copy(
                        startHour = beginTimeSeconds, endHour = endTimeSeconds
                    )
                }
            }
            // With no saved ranges, the picker shows midnight up to the current time in seconds of
            // the day. For example, 14:30 gives 52200.
            if (timeRangeDataList.isEmpty()) {
                // 处理时间选择的显示
                _mixUIState.update { currentState ->
                    currentState.copy(
                        startHour = 0, endHour = LocalTime.now().toSecondOfDay()
                    )
                }
            }

            // 触发刷新
            _mixUIState.update { currentState ->
                currentState.copy(forceRefresh = currentState.forceRefresh + 1)
            }
        }
    }

    fun getDeviceTimeSettings() {
        viewModelScope.launch(context = Dispatchers.IO) {
            showLoading()
            // Both requests run at the same time. The switch state alone decides the alarm flag,
            // even if the time list fails.
            val deviceSwitchCmd = async { deviceSwitchCmd(deviceId = iotId) }
            val defTimeRangeData = async { defTimeRangeData(deviceId = iotId) }
            val timeList = defTimeRangeData.await()
            val switchState = deviceSwitchCmd.await()
            _mixUIState.update { it.copy(enableIntelligenceAlarm = switchState > 0) }
            // A negative switch state or a null time list counts as a failure.
            if (switchState >= 0 && timeList != null) {
                // 更新总的时间段
                updateTotalTimeRange(timeList)
            } else {
                showError()
            }
            hideLoading()
        }
    }

    private fun showError() {
        Logger.info("$logTag showError: ")
        _mixUIState.update { it.copy(isError = true) }
    }

    private fun hideError() {
        Logger.info("$logTag hideError: ")
        _mixUIState.update { it.copy(isError = false) }
    }

    private fun hideLoading() {
        Logger.info("$logTag hideLoading: ")
        _mixUIState.update { currentState -> currentState.copy(isLoadingIng = false) }
    }
}
