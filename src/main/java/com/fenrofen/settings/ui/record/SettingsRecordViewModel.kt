/*
 * Holds one SdRecordBean for the recording page: init waits for a camera info fetch, then load
 * replaces the whole state with the repository's bean. The record type and enable setters change
 * the state only after the camera accepted them. Formatting raises showLoading at once, starts the
 * format and polls its progress each second. When the format is done, it reloads the bean and then
 * lowers showLoading.
 */
package com.fenrofen.settings.ui.record

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenrofen.service.FenrofenDeviceService
import com.fenrofen.service.toEnable
import com.fenrofen.settings.data.ISettingsRecordRepository
import com.fenrofen.settings.data.SdRecordBean
import com.fenrofen.settings.data.SettingsRecordRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The camera's SD recording settings and card: read from the camera, each change sent to it and
 * shown once the camera took it; formatting shows the loading dialog until the card is done.
 */
class SettingsRecordViewModel(private val iotId: String) : ViewModel() {

    private val repository: ISettingsRecordRepository = SettingsRecordRepository()

    private val viewModelState = MutableStateFlow(SdRecordBean())

    val uiState: StateFlow<SdRecordBean> = viewModelState.stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value)

    init {
        viewModelScope.launch {
            FenrofenDeviceService.getFenrofenCameraInfo(iotId, true)
            load()
        }
    }

    private suspend fun load() {
        // On failure the old state stays.
        repository.getSdRecordBean().onSuccess { bean -> viewModelState.update { bean } }
    }

    fun setSdRecordType(type: Int) {
        viewModelScope.launch {
            repository.setSdRecordType(type).onSuccess { viewModelState.update { it.copy(recordType = type) } }
        }
    }

    fun onRecordEnable(enable: Boolean) {
        viewModelScope.launch {
            repository.setSdRecordVideoEnable(enable.toEnable()).onSuccess { viewModelState.update { it.copy(recordEnable = enable) } }
        }
    }

    fun startSDCardFormat() {
        // Set before the launch, so the dialog shows even before the format request goes out.
        viewModelState.update { it.copy(showLoading = true) }
        viewModelScope.launch {
            // The callback starts its own coroutine so the polling can suspend. With success false
            // the loop is skipped and the card is reloaded at once.
            repository.startSDCardFormat { success ->
                viewModelScope.launch {
                    // The card is done once the camera reports 100 percent (or no longer answers).
                    while (success) {
                        // Waits for the camera's percent callback. A value of 42 keeps polling
                        // after a second, while 100 or a negative value ends the loop.
                        val percent = suspendCancellableCoroutine { c -> repository.getSDCardFormatPercent { c.resume(it) } }
                        if (percent !in 0..99) break
                        delay(1000)
                    }
                    // load replaces the whole state, so showLoading is cleared after it. In the
                    // other order the fresh bean's own showLoading would stand.
                    load()
                    viewModelState.update { it.copy(showLoading = false) }
                }
            }
        }
    }

    companion object {
        fun provideFactory(iotId: String): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingsRecordViewModel(iotId) as T
        }
    }
}
