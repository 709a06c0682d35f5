/*
 * Keeps one SettingsVoiceUiState for the voice page: init waits for a camera info fetch, then
 * copies the repository's voice bean into it. Each of the four setters sends one value through the
 * repository. It writes that value to the state only on success, so a refused change leaves the
 * old value shown.
 */
package com.fenrofen.settings.ui.voice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenrofen.service.FenrofenDeviceService
import com.fenrofen.service.toEnable
import com.fenrofen.settings.data.ISettingsVoiceRepository
import com.fenrofen.settings.data.SettingsVoiceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The camera's voice settings: read from its parameters, and each change is sent to the camera and
 * shown once the camera took it.
 */
class SettingsVoiceViewModel(private val iotId: String) : ViewModel() {

    private val repository: ISettingsVoiceRepository = SettingsVoiceRepository()

    private val viewModelState = MutableStateFlow(SettingsVoiceUiState())

    val uiState: StateFlow<SettingsVoiceUiState> = viewModelState.stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value)

    init {
        viewModelScope.launch {
            FenrofenDeviceService.getFenrofenCameraInfo(iotId, true)
            // SettingsVoiceUiState takes its values by position, so its constructor order must
            // stay microphone, recording, loudspeaker, volume.
            repository.getVoiceBean().onSuccess { bean ->
                viewModelState.update { SettingsVoiceUiState(bean.microphone, bean.recording, bean.loudspeaker, bean.volume) }
            }
        }
    }

    /** [volume] is the slider's fraction, 0 to 1; the camera holds 0 to 100. */
    fun onVolumeChange(volume: Float) {
        // Truncates toward zero: 0.456 gives 45 and 1.0 gives 100. The state then holds this
        // level, not the fraction.
        val level = (volume * 100).toInt()
        viewModelScope.launch {
            // Each change launches its own call, so several may be in flight while a slider moves.
            // The state shows the level of the last one to succeed.
            repository.setSpeakVolume(level).onSuccess { viewModelState.update { it.copy(volume = level) } }
        }
    }

    fun onSpeakerChange(loudspeaker: Boolean) {
        viewModelScope.launch {
            repository.setSpeak(loudspeaker.toEnable()).onSuccess { viewModelState.update { it.copy(loudspeaker = loudspeaker) } }
        }
    }

    fun onRaeChange(recording: Boolean) {
        viewModelScope.launch {
            repository.setRae(recording.toEnable()).onSuccess { viewModelState.update { it.copy(recording = recording) } }
        }
    }

    fun onMircoPhoneChange(microphone: Boolean) {
        viewModelScope.launch {
            repository.setMicroPhone(microphone.toEnable()).onSuccess { viewModelState.update { it.copy(microphone = microphone) } }
        }
    }

    companion object {
        fun provideFactory(iotId: String): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // modelClass is ignored; the factory always builds this view model.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingsVoiceViewModel(iotId) as T
        }
    }
}
