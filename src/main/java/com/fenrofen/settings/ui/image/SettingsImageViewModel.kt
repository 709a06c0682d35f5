/*
 * Keeps one SettingsImageUiState for the image page: init waits for a camera info fetch and then
 * loads the repository's image data into it. Each setter sends its change through the repository.
 * Only on success does it write the new value into imageData through update, so a failure leaves
 * the shown value as it was. The two switch setters also report the outcome to the caller's
 * operate callback.
 */
package com.fenrofen.settings.ui.image

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenrofen.service.FenrofenDeviceService
import com.fenrofen.service.toEnable
import com.fenrofen.settings.FenrofenDeviceSettingsImageNavigation
import com.fenrofen.settings.data.ISettingsImageRepository
import com.fenrofen.settings.data.SettingsImageData
import com.fenrofen.settings.data.SettingsImageRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The camera's image settings (flip, anti-flicker, night vision): read from its parameters, and
 * each change is sent to the camera and shown once the camera took it.
 */
class SettingsImageViewModel(private val iotId: String) : ViewModel() {

    private val repository: ISettingsImageRepository = SettingsImageRepository()

    private val viewModelState = MutableStateFlow(SettingsImageUiState(SettingsImageData()))

    /**
     * Mirrors viewModelState, started eagerly with its current value, so uiState has a value
     * before anyone collects it.
     */
    internal val uiState: StateFlow<SettingsImageUiState> = viewModelState.stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value)

    init {
        viewModelScope.launch {
            // Its result is not used; the read below starts only after this call returns.
            FenrofenDeviceService.getFenrofenCameraInfo(iotId, true)
            // On failure the defaults of SettingsImageData stay shown.
            repository.getImageData().onSuccess { data -> viewModelState.update { SettingsImageUiState(data) } }
        }
    }

    /** [dnm] is the chosen row: a day/night mode on night-vision cameras, else a full-color mode. */
    fun onToggleDnmMode(dnm: Int, operate: (Boolean) -> Unit) {
        viewModelScope.launch {
            // supportDnm decides which repository call applies; any value other than
            // DNM_MODE_NIGHT takes the full-color path.
            val result = if (viewModelState.value.imageData.supportDnm == FenrofenDeviceSettingsImageNavigation.DNM_MODE_NIGHT) {
                repository.setDayNightMode(dnm)
            } else {
                repository.setFullColorMode(dnm)
            }
            // operate hears the outcome, failure included, before the state takes the new value.
            operate(result.isSuccess)
            result.onSuccess { update { it.copy(dnm = dnm) } }
        }
    }

    fun onSwitchFlp(isOpen: Boolean, operate: (Boolean) -> Unit) {
        viewModelScope.launch {
            val result = repository.setMirror(isOpen.toEnable())
            operate(result.isSuccess)
            result.onSuccess { update { it.copy(flp = isOpen) } }
        }
    }

    fun onFlashChange(index: Int) {
        viewModelScope.launch {
            repository.setAntiflicker(index).onSuccess { update { it.copy(currentFlashing = index) } }
        }
    }

    private fun update(change: (SettingsImageData) -> SettingsImageData) {
        // Replaces only imageData, keeping the rest of the UI state.
        viewModelState.update { it.copy(imageData = change(it.imageData)) }
    }

    companion object {
        fun provideFactory(iotId: String): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // modelClass is ignored; the factory always builds this view model.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingsImageViewModel(iotId) as T
        }
    }
}
