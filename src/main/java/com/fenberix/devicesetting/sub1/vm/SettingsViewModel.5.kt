package com.fenberix.devicesetting.sub1.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.component.devicebind.TAG
import com.fenberix.api.iot.LinkVisualApi
import com.fenberix.core.util.SubSettingsUtil
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.SubSettingsNav
import com.fenberix.devicesetting.sub1.view.h2.CheckLineData
import com.fenberix.lib.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.AcmeGateWay

open class SettingsViewModel(
    val iotId: String,
    val data: HashMap<String, Any>
) : ViewModel() {
    internal val logTag = "${LOG_TALL_PREFIX}[SettingsViewModel] "

    /**
     * Both must be assigned before preChangeRotate or a failed alarm change, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit private var naviFunction: (String) -> Unit
    lateinit private var toastFunction: (Int) -> Unit

    internal val _mixUIState = MutableStateFlow(SettingsModelState())

    internal val _nightLightState = MutableStateFlow(LightModel())

    /**
     * Returns an empty string when the read fails, data is not a JSONObject, or "value" is not a
     * String.
     */
    private suspend fun suspendReadSimpleStrProperty(key: String): String {
        val res = readDeviceProperties(iotId, key)
        Logger.info(logTag + " suspendReadSimpleStrProperty: iotId=${iotId}, key=$key result=${res.data}")
        if (res.success) {
            res.data?.let { (it as? JSONObject)?.let {
                if (it["value"] is String) {
                    return it.getString("value")
                }
            } }
        }
        return ""
    }

    fun changeRedLight(input: Boolean) {
        simpleChangeProperty("InfraredSwitch", SubSettingsUtil.boolToInt(input)) { succ ->
            if (succ) {
                // Local state follows the device only after a successful write.
                _nightLightState.update {
                    it.copy(redLightSwitch = input)
                }
            }
        }
    }

    fun changeWarmLight(input: Boolean) {
        simpleChangeProperty("WarmLightSwitchInSettings", SubSettingsUtil.boolToInt(input)) { succ ->
            if (succ) {
                _nightLightState.update {
                    it.copy(warmLightSwitch = input)
                }
            }
        }
    }

    fun changeLightVolume(volume: Float) {
        // Scales 0..1 to a percent and truncates, e.g. 0.5 -> 50, 0.257 -> 25.
        val v = (volume * 100).toInt()
        simpleChangeProperty("LightBrightNessInSettings", v) { succ ->
            if (succ) {
                _nightLightState.update {
                    it.copy(lightVolume = v)
                }
            }
        }
    }

    fun changeEnvironmentLight(volume: Float) {
        val v = convert100ToLowMiddleHigh(volume)
        simpleChangeProperty("EnvironmentLightVolume", v) { succ ->
            if (succ) {
                _nightLightState.update {
                    it.copy(environmentVolume = v)
                }
            }
        }
    }

    fun changeEnvironmentLightWithCheckLineData(input: CheckLineData) {
        // Selection marks change at once; the empty callback means a failed write leaves them as
        // chosen.
        val lightModelList = _nightLightState.value.lightModelList
        lightModelList.forEach {
            it.checked.value = it.data == input.data
        }
        simpleChangeProperty("EnvironmentLightVolume", input.data) { }
    }

    fun changeRotate(it: Int) {
        simpleChangeProperty(
            "ImageFlipState", if (it > 0) 1 else 0
        ) { }
    }

    fun preChangeRotate(it: Int) {
        // A different rotation first asks for confirmation; the current one opens the edit screen
        // directly.
        if (it != _mixUIState.value.rotate) {
            _mixUIState.update {
                it.copy(showRotateConfirm = true)
            }
        } else {
            naviFunction(SubSettingsNav.ROTATE_EDIT.name)
        }
    }

    fun changeAccuracy(it: Float) {
        val v = convertAccuracy(it)
        simpleChangeProperty("DetectSensitivity", v) { }
    }

    fun changeAlarmVideoDuration(alarmDuration: CheckLineData) {
        // The checked marks change before any request and are not reset on failure.
        val alarmRecordTimeList = _mixUIState.value.alarmRecordTimeList
        alarmRecordTimeList.forEach {
            it.checked.value = it.data == alarmDuration.data
        }

        viewModelScope.launch {
            var changeOk = false
            // The do-while(false) acts as a breakable block: each break leaves changeOk as the
            // outcome, and the loop never repeats.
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
                // A successful query without a planId counts as failure, so AlarmTime is not
                // written and the failure toast is shown.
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
            // AlarmTime is written only after the plan update succeeds or the plan query itself
            // fails.
            if (changeOk) {
                simpleChangeProperty("AlarmTime", alarmDuration.data)
            } else {
                toastFunction(R.string.sm_settings_toast_failed)
            }
        }
    }
}
