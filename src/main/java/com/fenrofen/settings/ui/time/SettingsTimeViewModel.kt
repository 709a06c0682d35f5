/*
 * Holds the time-format switch as one Boolean. init reads it from the camera's parameters and
 * leaves it false when none come back. A click sends the new format through FenrofenUser and moves
 * the switch only if the call succeeds.
 */
package com.fenrofen.settings.ui.time

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.service.ContinuationSetDeviceParamsCallback
import com.fenrofen.service.FenrofenDeviceService
import com.fenrofen.service.toEnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The camera's time format (the switch on: 12-hour): read from its parameters, and a change is sent
 * to the camera and shown once the camera took it.
 */
class SettingsTimeViewModel(private val iotId: String) : ViewModel() {

    private val viewModelState = MutableStateFlow(false)

    val uiState: StateFlow<Boolean> = viewModelState.stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value)

    init {
        viewModelScope.launch {
            // A null camera info or null deviceParams ends the read, keeping the switch off.
            val params = FenrofenDeviceService.getFenrofenCameraInfo(iotId, true)?.deviceParams ?: return@launch
            viewModelState.value = params.timeFormat.toEnable()
        }
    }

    fun onTimeFormatClick(isChecked: Boolean) {
        viewModelScope.launch {
            // The SDK call runs on the IO dispatcher, and this coroutine suspends until the
            // callback resumes it with a Result.
            val result = withContext(Dispatchers.IO) {
                // The call names no device; iotId is used only for the read in init.
                suspendCancellableCoroutine { continuation ->
                    FenrofenUser.getInstance().setTimeFormat(isChecked.toEnable(), ContinuationSetDeviceParamsCallback(continuation))
                }
            }
            // On failure the switch keeps its old value.
            result.onSuccess { viewModelState.value = isChecked }
        }
    }

    companion object {
        fun provideFactory(iotId: String): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingsTimeViewModel(iotId) as T
        }
    }
}
