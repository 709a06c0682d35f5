/*
 * Composable wrapper that draws the settings title from a fixed UI state snapshot and routes its
 * click to the copy-ID callback.
 */
package com.fenrofen.settings.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ItemTitle(
    private val uiState: SettingsMainUiState,
    private val onCopyId:   () -> Unit,
) {
    @Composable
    operator fun invoke(thisItem: LazyItemScope) {
        // The second parameter keeps its default value.
        FenrofenDeviceSettingTitle(
            uiState,
            onClick = onCopyId,
        )
    }
}
