/*
 * Loads one camera's battery details once and exposes them to the page as state. On creation the
 * view model launches a read of the camera info for its iotId. It then writes a new
 * SettingsBatteryUiState with the mapped power-supply label and the charge as a percent string.
 * The page observes uiState, which mirrors the private mutable flow.
 */
package com.fenrofen.settings.ui.battery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenrofen.service.FenrofenDeviceService
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Maps the device's power-supply flag to its label; unknown modes map to an empty string.
 */
internal fun Int.powerSupplyMode(): String = when (this) {
    0 -> string(R.string.device_setting_battery_battery_powered)
    2 -> string(R.string.device_setting_battery_battery_power_supply)
    else -> ""
}

/**
 * The camera's power supply and remaining charge, read from its parameters.
 */
class SettingsBatteryViewModel(private val iotId: String) : ViewModel() {

    private val viewModelState = MutableStateFlow(SettingsBatteryUiState())

    /**
     * Eager sharing starts collecting right away, seeded with the current empty state, so the page
     * sees a value before the read finishes.
     */
    internal val uiState: StateFlow<SettingsBatteryUiState> = viewModelState.stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value)

    init {
        viewModelScope.launch {
            // If the camera info or its deviceParams is null, the coroutine ends here and both
            // strings stay empty.
            val params = FenrofenDeviceService.getFenrofenCameraInfo(iotId, true)?.deviceParams ?: return@launch
            // For example, powerType 2 with batteryPercent 80 yields the supply label and "80%",
            // while an unmapped powerType such as 1 leaves the type label empty.
            viewModelState.update { SettingsBatteryUiState(params.powerType.powerSupplyMode(), "${params.batteryPercent}%") }
        }
    }

    companion object {
        /**
         * A custom factory is needed so the iotId can reach the constructor; it builds this view
         * model whatever modelClass is requested.
         */
        fun provideFactory(iotId: String): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingsBatteryViewModel(iotId) as T
        }
    }
}
