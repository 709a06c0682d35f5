package com.fenberix.devicesetting.sub1.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.acme.service.IDeviceDataService
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.util.SubSettingsUtil
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.view.h2.AlarmVolumeScreenPage
import com.fenberix.event.OtaUpgradingEvent
import com.fenberix.lib.Logger

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

// This excerpt shows one part of the SettingsViewModel class: the alarm volume,
// alarm switch and alarm record handling, the start and end time updates, and
// the over-the-air upgrade flow. The members it uses that other parts declare are:
//   val deviceId: String
//   fun simpleChangeProperty(key: String, intValue: Any, callback: (Boolean) -> Unit)
//   suspend fun suspendReadSimpleIntProperty(key: String): Int
//   private suspend fun otaDoUpgrade()
//   private suspend fun otaUpdateProgress()
//   fun showError()
//   private fun hideError()
//   private fun hideLoading()
//   private fun showLoading()
open class SettingsViewModel : ViewModel() {

    val iotId: String

    private val logTag = this::class.java.simpleName

    private lateinit var toastFunction: (strId: Int) -> Unit

    val _mixUIState: MutableStateFlow<SettingsModelState>

    /*
    获取报警音量
     */
    fun getAlarmVolume(communicate : AlarmVolumeScreenPage) {
        viewModelScope.launch {
            showLoading()
            hideError()
            if (communicate != AlarmVolumeScreenPage.COMMUNICATE) {
                // Both reads run at once. A negative result from either counts as a failed read,
                // and the state is then left unchanged.
                val job1 = async { suspendReadSimpleIntProperty("AlarmRingSwitch") }
                val job2 = async { suspendReadSimpleIntProperty("AlarmVolume") }
                val j1 = job1.await()
                val j2 = job2.await()
                if (j1 < 0 || j2 < 0) {
                    showError()
                    hideLoading()
                } else {
                    // Awaiting a finished Deferred again returns its stored result, so this does
                    // not read the properties a second time.
                    _mixUIState.update { it.copy(
                        enableAlarmRecord = job1.await() > 0,
                        alarmRecordInterval = job2.await()
                    ) }
                    hideLoading()
                }
            } else {
                // Awaiting straight away makes this one plain sequential read. It runs only on the
                // COMMUNICATE page.
                val j1 = async { suspendReadSimpleIntProperty("CallVolume") }.await()
                Logger.info(logTag + " getAlarmVolume: COMMUNICATE_CALL_VOLUME $j1")
                if (j1 < 0) {
                    showError()
                    hideLoading()
                } else {
                    _mixUIState.update { it.copy(
                        callVolume = j1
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
        simpleChangeProperty("AlarmRingSwitch", SubSettingsUtil.boolToInt(input)) {
            // The local state follows the device only when the write succeeds.
            if (it) {
                _mixUIState.update { it.copy(
                    enableAlarmRecord = input
                ) }
            }
        }
    }

    /*
    修改报警音量
     */
    fun onAlarmVolumeChange(input: Int, communicate : AlarmVolumeScreenPage) {
        // The COMMUNICATE page writes CallVolume, and every other page writes AlarmVolume.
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
        viewModelScope.launch {
            // toInt() truncates toward zero, so 4.7 becomes 4.
            _mixUIState.update { it.copy(
                alarmRecordInterval = interval.toInt()
            ) }
        }
    }

    /*
    显示提示信息
     */
    fun showToast(strId: Int) {
        // Calling this before toastFunction is assigned throws
        // UninitializedPropertyAccessException.
        toastFunction.invoke(strId)
    }

    /*
    修改定时录像开始时间
     */
    fun changeStartTime(input: Int) {
        _mixUIState.update { it.copy(
            alarmRecordStartHour = input
        ) }
    }

    /*
    修改定时录像结束时间
     */
    fun changeEndTime(input: Int) {
        _mixUIState.update { it.copy(
            alarmRecordEndHour = input
        ) }
    }

    /**
     * OTA 升级
     */
    fun otaUpgrade() {
        viewModelScope.launch {
            val dataService =
                ARouter.getInstance().navigation(IDeviceDataService::class.java)
            // Sleep, online and battery are checked in that order. Each one returns before the
            // event is posted, so otaUpgrading is never set on those paths.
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
            // Exactly 30 passes. A failed read returns a negative value, which also stops the
            // upgrade here.
            if (remainBattery < 30) {
                showToast(R.string.sm_settings_toast_success2)
                return@launch
            }
            EventBus.getDefault().post(OtaUpgradingEvent(deviceId))
            _mixUIState.update { it.copy(
                otaUpgrading = true
            ) }
            val ret = _mixUIState.value.otaCheckCode
            // Codes other than 1 and 2 do nothing, but otaUpgrading still goes true and then
            // false.
            when(ret) {
                //有新版本可以更新
                1 -> otaDoUpgrade()
                //获取升级进度
                2 -> otaUpdateProgress()
            }
            // This runs only after the suspend call returns. If it throws or the scope is
            // cancelled, otaUpgrading stays true.
            _mixUIState.update { it.copy(
                otaUpgrading = false
            ) }
        }
    }

}
