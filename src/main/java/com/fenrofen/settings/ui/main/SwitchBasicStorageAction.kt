package com.fenrofen.settings.ui.main

import com.fenrofen.service.FenrofenDeviceService
import com.fenrofen.service.toEnable
import kotlinx.coroutines.flow.update

/**
 * Turns the basic cloud storage of the device on or off; the switch follows only on success.
 */
internal suspend fun switchBasicStorageAction(enable: Boolean, uiState: SettingsMainUiState, viewModel: SettingsMainViewModel) {
    FenrofenDeviceService.switchBasicStorage(enable.toEnable(), uiState.id).onSuccess {
        viewModel.viewModelState.update { it.copy(basicStorageEnable = enable) }
    }
}
