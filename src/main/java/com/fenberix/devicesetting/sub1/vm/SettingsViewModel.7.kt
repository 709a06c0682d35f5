package com.fenberix.devicesetting.sub1.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.util.SubSettingsUtil
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

open class SettingsViewModel : ViewModel() {

    val iotId: String
    private val logTag: String

    val _mixUIState: MutableStateFlow<SettingsModelState>
    private val _nightLightState: MutableStateFlow<LightModel>

    fun getCameraCover() {
        viewModelScope.launch(Dispatchers.IO) {
            showLoading()
            var cameraBlock = SubSettingsUtil.readCachedProperty("CameraBlock", data)
            // -1 from the cache means nothing is cached, so the value is read from the device
            // instead. A value still negative after that counts as a failed read.
            if (cameraBlock == -1) {
                val ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                cameraBlock = ipcDeviceService.readIntDeviceProperty(
                    iotId,
                    "CameraBlock"
                )
            }
            hideLoading()
            Logger.info("$logTag getCameraCover: $cameraBlock")
            // On a failed read the switch still shows closed, because only values above zero count
            // as open.
            _mixUIState.update {
                it.copy(
                    isCameraCoverOpen = cameraBlock > 0
                )
            }
            if (cameraBlock < 0) {
                showError()
            }
        }
    }

    fun changeCameraCovered(cover: Boolean) {
        // The switch flips at once, before the property write is sent. The write's callback is
        // empty, so the UI state is not rolled back here.
        _mixUIState.update {
            it.copy(
                isCameraCoverOpen = cover
            )
        }
        simpleChangeProperty(
            "CameraBlock",
            SubSettingsUtil.boolToInt(cover),
            { }
        )
    }

    fun getAlarmAccuracy() {
        viewModelScope.launch(Dispatchers.IO) {
            // show loading and clear a previous error
            _mixUIState.update {
                it.copy(
                    fullScreenLoading = true,
                    fullScreenError = false
                )
            }
            val deferred = async {
                alarmAccuracyJob()
            }
            val sensitivity = deferred.await()
            // A negative sensitivity marks a failed read and swaps the loading state for the
            // full-screen error.
            if (sensitivity < 0) {
                _mixUIState.update {
                    it.copy(
                        fullScreenLoading = false,
                        fullScreenError = true
                    )
                }
            } else {
                // Scales the device value to a fraction, e.g. 75 becomes 0.75f.
                val accuracyValue = sensitivity / 100.0f
                _mixUIState.update {
                    it.copy(
                        fullScreenLoading = false,
                        alarmAccuracy = accuracyValue
                    )
                }
            }
        }
    }

    // ----------------------  功能配置 ----------------------
    // 媒体配置  区域
    fun getWDRSwitch() {
        readSimpleProperty(key = "WDRSwitch") { res ->
            _mixUIState.update {
                it.copy(wdr = res > 0)
            }
        }
    }

    fun getRotate() {
        readSimpleProperty(key = "ImageFlipState") { res ->
            val value = if (res > 0) 180 else 0
            _mixUIState.update {
                it.copy(rotate = value)
            }
        }
    }

    fun getNightLight() {
        viewModelScope.launch(Dispatchers.IO) {
            showLoading()
            hideError()

            // performance fetch from IPC
            val nightLightP2 = async {
                nightLightP2Job()
            }
            val nightLightP3 = async {
                nightLightP3Job()
            }
            val nightLightP4 = async {
                nightLightP4Job()
            }
            val nightLightP5 = async {
                nightLightP5Job()
            }
            val nightLightP6 = async {
                nightLightP6Job()
            }
            val nightLightVolume = nightLightP2.await()
            val environmentLightState = nightLightP3.await()
            val temperatureLight = nightLightP4.await()
            val homeLightState = nightLightP5.await()
            val headLightState = nightLightP6.await()
            // A negative result marks a failed read, so that field keeps its previous value
            // instead of being overwritten.
            if (nightLightVolume >= 0){
                _mixUIState.update {
                    it.copy(nightLight = nightLightVolume)
                }
            }

            if (environmentLightState >= 0) {
                _nightLightState.update {
                    it.copy(
                        lightState = environmentLightState
                    )
                }
            }

            if (temperatureLight >= 0) {
                _nightLightState.update {
                    it.copy(
                        temperatureLight = temperatureLight > 0
                    )
                }
            }
            if (homeLightState >= 0) {
                _nightLightState.update {
                    it.copy(
                        environmentLightState = homeLightState > 0
                    )
                }
            }
            if (headLightState >= 0) {
                _nightLightState.update {
                    it.copy(
                        homeLightState = headLightState > 0
                    )
                }
            }

            val list = getEnvironmentLightDataList()
            readSimpleProperty(
                key = "EnvironmentLightVolume"
            ) { volume ->
                _nightLightState.update {
                    it.copy(lightVolume = volume)
                }
            }
            // The list is refilled in place on the current state object, not through update.
            _nightLightState.value.lightModelList.clear()
            _nightLightState.value.lightModelList.addAll(list)
            hideLoading()
        }

    }
}
