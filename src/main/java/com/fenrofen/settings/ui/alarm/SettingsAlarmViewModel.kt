/*
 * Keeps one device's alarm settings as a single AlarmBean state and sends every change through
 * SettingsAlarmRepository. Creating the view model starts a load. Each setter then calls the
 * repository, inside a viewModelScope coroutine or, for setAlarmTimes, in the caller's coroutine.
 * Only when the call succeeds does the setter copy the changed fields into viewModelState, which
 * uiState exposes. Several setters also pass the outcome to operate, and the factory's id is
 * stamped onto the loaded bean as deviceId.
 */
package com.fenrofen.settings.ui.alarm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.fenrofen.service.toEnable
import com.fenrofen.settings.data.AlarmBean
import com.fenrofen.settings.data.AlarmPlanBean
import com.fenrofen.settings.data.SettingsAlarmRepository
import com.fenrofen.settings.operate
import com.fenberix.core.ui.BaseViewModel
import com.fenberix.lib.Logger
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class SettingsAlarmViewModel(
    private val deviceId: String,
) : BaseViewModel() {
    private val repository = SettingsAlarmRepository()
    private val viewModelState = MutableStateFlow(AlarmBean())
    /**
     * Eager sharing starts collection immediately, so uiState holds a default AlarmBean until the
     * first successful load replaces it.
     */
    val uiState: StateFlow<AlarmBean> = viewModelState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = viewModelState.value
    )

    init {
        // Loading from init means collectors see repository data without the screen asking for it;
        // later reloads go through refreshData.
        refreshData()
    }

    override fun refreshData() {
        getAlarm()
    }

    private fun getAlarm() {
        viewModelScope.launch {
            val alarmBean = repository.getAlarmBean()
            Logger.d("FenrofenSetting", "getAlarm: $alarmBean")
            // A failed load leaves the current state untouched, and the failure is only logged.
            if (alarmBean.isSuccess) {
                viewModelState.update {
                    // The whole state is replaced, not merged, and the constructor's deviceId
                    // overrides any deviceId the fetched bean carried.
                    alarmBean.getOrThrow().copy(deviceId = deviceId)
                }
            }
        }
    }

    /**
     * Motion detection wins when both are supported, and nothing is sent when neither is. A
     * sensitivity of -1 keeps the current value: with supportMD true and motionDetSensitivity 3,
     * onDetectClick(true, -1) calls setMotionDetection(true, 3).
     */
    fun onDetectClick(enable: Boolean, sensitivity: Int) {
        if (viewModelState.value.supportMD) {
            setMotionDetection(enable, if (sensitivity == -1) viewModelState.value.motionDetSensitivity else sensitivity)
        }
        else if (viewModelState.value.supportPir){
            setPirDetection(enable, if (sensitivity == -1) viewModelState.value.pirDetLevel else sensitivity)
        }
    }

    /**
     * This runs in the caller's coroutine and returns the success flag. The plan list always has
     * one entry, so Gson writes a one-element JSON array.
     */
    suspend fun setAlarmTimes(enable: Boolean = true, startTime: String, endTime: String, repeat: List<Int>): Boolean {
        val alarmBeans = mutableListOf(
            AlarmPlanBean(
                enable,
                repeat,
                startTime,
                endTime
            )
        )

        val json = Gson().toJson(alarmBeans)
        Logger.d("FenrofenSetting", "json: $json")

        val result = repository.setAlarmTimes(json)
        // Here operate receives the outcome either way, while setMotionDetection calls it only on
        // success.
        operate(result.isSuccess)
        Logger.d("FenrofenSetting", "result: $result")

        if (result.isSuccess) {
            viewModelState.update {
                // On success alpPlan becomes exactly this one plan, so any plans held before are
                // dropped from the state.
                it.copy(alpPlan = alarmBeans)
            }
        }
        return result.isSuccess
    }

    fun setMotionDetection(enable: Boolean, sensitivity: Int) {
        Logger.d("FenrofenSetting", "setMotionDetection enable: $enable, sensitivity: $sensitivity")
        viewModelScope.launch {
            val result = repository.setMotionDetection(enable.toEnable(), sensitivity)
            Logger.d("FenrofenSetting", "setMotionDetection: $result")
            if (result.isSuccess) {
                operate(true)
                viewModelState.update {
                    it.copy(mdEnable = enable, motionDetSensitivity = sensitivity)
                }
            }
        }
    }

    fun setPirDetection(enable: Boolean, sensitivity: Int) {
        Logger.d("FenrofenSetting", "setPirDetection enable: $enable, sensitivity: $sensitivity")
        viewModelScope.launch {
            val result = repository.setPirDetection(enable.toEnable(), sensitivity)
            Logger.d("FenrofenSetting", "setPirDetection: $result")
            operate(result.isSuccess)
            // The state changes only when the result carries a non-null value, which is stricter
            // than isSuccess alone.
            if (result.getOrNull() != null) {
                viewModelState.update {
                    it.copy(pirEnable = enable, pirDetLevel = sensitivity)
                }
            }
        }
    }
    fun setRemoveProtectAlert(enable: Boolean) {
        viewModelScope.launch {
            val result = repository.setRemoveProtectAlert(enable.toEnable())
            Logger.d("FenrofenSetting", "setMotionDetection: $result")
            if (result.isSuccess) {
                operate(true)
                viewModelState.update {
                    it.copy(fcbEnable = enable)
                }
            }
        }
    }
    /**
     * Unlike the detection setters, neither flood camera setter calls operate, so success or
     * failure gives no operate feedback.
     */
    fun setFloodCameraVoiceLightAlarmEnable(enable: Boolean) {
        viewModelScope.launch {
            val result = repository.setFloodCameraVoiceLightAlarmEnable(enable.toEnable())
            if (result.getOrNull() != null) {
                viewModelState.update {
                    it.copy(slaEnable = enable)
                }
            }
        }
    }
    fun setFloodCameraVoiceLightAlarmType(type: Int) {
        viewModelScope.launch {
            val result = repository.setFloodCameraVoiceLightAlarmType(type)
            if (result.getOrNull() != null) {
                viewModelState.update {
                    it.copy(slaType = type)
                }
            }
        }
    }

    fun onDcbEnable(enable: Boolean, sensitivity: Int) {
        viewModelScope.launch {

            // The same sensitivity that is sent is stored as dcbLevel, so the UI shows the
            // requested level once the call returns a value.
            val result = repository.setSoundDetection(enable.toEnable(), sensitivity)
            operate(result.isSuccess)
            if (result.getOrNull() != null) {
                viewModelState.update {
                    it.copy(dcbEnable = enable, dcbLevel = sensitivity)
                }
            }
        }
    }

    fun setPlaybackRecordVideo(duration: Int) {
        viewModelScope.launch {
            val result = repository.setPlaybackRecordVideo(duration)
            operate(result.isSuccess)
            if (result.getOrNull() != null) {
                viewModelState.update {
                    it.copy(sdRecordDuration = duration)
                }
            }
        }
    }

    /**
     * workMode is passed through as given and is stored only after the repository returns a
     * non-null value.
     */
    fun setWorkMode(workMode: Int) {
        viewModelScope.launch {
            val result = repository.setWorkMode(workMode)
            operate(result.isSuccess)
            if (result.getOrNull() != null) {
                viewModelState.update {
                    it.copy(workMode = workMode)
                }
            }
        }
    }

    companion object {
        /**
         * The factory ignores modelClass and always builds a SettingsAlarmViewModel for id, so it
         * must only be used to request this class.
         */
        fun provideFactory(id: String): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SettingsAlarmViewModel(id) as T
            }
        }
    }
}
