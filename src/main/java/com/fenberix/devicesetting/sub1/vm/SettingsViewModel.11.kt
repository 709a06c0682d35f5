package com.fenberix.devicesetting.sub1.vm

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.message.TimeParseUtils
import com.fenberix.constant.DeviceConstants
import com.fenberix.core.R
import com.fenberix.core.ui.AlertVideoDisplayModel
import com.fenberix.core.ui.RadioCheckData
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.IEnvHolder
import com.fenberix.core.util.SubSettingsUtil
import com.fenberix.core.util.VariableConfig
import com.fenberix.devicesetting.sub1.view.h3.TimeRangeData
import com.fenberix.devicesetting.sub1.view.h3.getDayDataByInt
import com.fenberix.devicesetting.sub1.vm.data.ISettingsRepository
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import com.fenberix.lib.Logger
import java.time.LocalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

open class SettingsViewModel(
    val deviceId: String,
    val iotId: String,
    private val device: String,
    val data: HashMap<String, Any?>?
) : ViewModel() {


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
            // If the switch write fails, nothing else runs: no event is posted and the UI state
            // keeps its old switch value.
            if (!result.success) {
                hideLoading()
                toastFunction(com.fenberix.devicesetting.R.string.sm_settings_toast_failed)
                return@launch
            }
            data?.let {
                // Serializing and re-parsing gives a separate JSONObject, so the itemInfo edit
                // below does not change data itself.
                val jObj = JSON.parseObject(JSON.toJSONString(it)) ?: JSONObject()
                // The group id falls back to an empty string when baseInfo, group or id is absent,
                // and the event is still posted.
                val groupId = jObj?.getJSONObject("baseInfo")
                    ?.getJSONObject("group")
                    ?.getString("id") ?: ""
                EventBus.getDefault().post(
                    UpdateDevicePropertiesWithNameEvent(
                        groupId,
                        deviceId,
                        jObj?.apply {
                            // When itemInfo is absent the put is skipped and the event carries the
                            // previous value.
                            getJSONObject("itemInfo")?.put(
                                DeviceConstants.devicePropertyValue,
                                intValue.toString()
                            )
                        }
                    ))
            }
            // Turning the switch off never reads the plan; only the period flag is cleared.
            if (!open) {
                _mixUIState.update {
                    it.copy(isAlarmNotificationPeriodEnabled = false)
                }
                toastFunction(com.fenberix.devicesetting.R.string.sm_settings_toast_success)
                hideLoading()
                return@launch
            }
            // The plan read is awaited in place, so the steps below always see its result.
            val timeRangeResult =
                this.async {
                    val timeRange = getTimeRange()
                    Logger.info(logTag + "->end update AlarmNotifyPlan" + ":${timeRange?.count()}")
                    return@async timeRange
                }.await()
            // The period is marked enabled even when the plan read then fails; that case only
            // shows the error.
            _mixUIState.update {
                it.copy(
                    isAlarmNotificationPeriodEnabled = true,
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
     * Starting a load also closes the time-range dialog.
     */
    private fun showLoading() {
        Logger.info(logTag + " showLoading: ")
        _mixUIState.update { it.copy(isLoading = true, showTimeRangeDialog = false) }
    }

    /**
     * Returns null only when the property read fails. An unexpected payload, meaning data that is
     * not a JSONObject or a value that is not a JSONArray, gives an empty list. Items that are not
     * objects are skipped, and missing keys read as 0 through getIntValue.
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
     * An empty list shows a range from midnight to the current time of day, for example 14:30
     * gives 52200 seconds. Otherwise only the first entry's times are shown, and all entries' days
     * are joined, for example days 1, 3, 5 give "1, 3, 5".
     */
    private fun updateTotalTimeRange(time: List<TimeRangeData>) {
        if (time.isEmpty()) {
            _mixUIState.update {
                it.copy(
                    selectedBeginTimeSeconds = 0,
                    selectedEndTimeSeconds = LocalTime.now().toSecondOfDay()
                )
            }
        } else {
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
                        selectedBeginTimeSeconds = it.beginTimeSeconds,
                        selectedEndTimeSeconds = it.endTimeSeconds,
                        totalTimeValue = "$beginTimeText - $endTimeText",
                        selectedDaysValue = valueStr
                    )
                }
            }
            // This adds in place to the lists held by the current state, so entries already there
            // remain.
            _mixUIState.value.timeRangeDataList.addAll(time)
            time.forEach {
                val dayData = getDayDataByInt(it.dayOfWeek)
                _mixUIState.value.bottomSheetSelectDays.add(dayData)
            }
        }

    }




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

        // The choice is stored per device under a key built from iotId, and the default is PIP's
        // ordinal. If the holder is missing or no option matches, every option stays unchecked.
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
     * This writes the ordinal under the same per-device key that getUIDataList reads.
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
     * Values between 0 and 1/3 map to 0, values up to 2/3 map to 1, and everything else maps to 2.
     * For example, 0.5 gives 1 and 0.8 gives 2.
     */
    private fun Float.convert100ToLowMiddleHigh(): Int = when {
        (this > 0f && this < 0.33333333f) -> 0 // 低
        (this >= 0.33333333f && this < 0.66666667f) -> 1 // 中
        else -> 2 // 高
    }

    /**
     * The fraction is truncated rather than rounded, for example 0.456 gives 45.
     */
    private fun Float.convertAccuracy(): Int {
        val percent = (this * 100).toInt()
        return percent.toInt()
    }


    companion object {


        /**
         * 创建 viewmodel factory
         */
        fun provideFactory(
            settingsRepository: ISettingsRepository,
            deviceId: String,
            iotId: String,
            device: String,
            data: HashMap<String, Any?>?
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SettingsViewModel(deviceId, iotId, device, data) as T
                }
            }


    }

}
