/*
 * Draws the device action buttons in a lazy list item from the shared SettingsMainUiState, sending
 * clicks to the two callbacks it was built with.
 */
package com.fenrofen.settings.ui.main

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fenberix.core.extension.sdp

class ActionButtonsContent(
    private val uiState: SettingsMainUiState,
    private val onRebootDevice: () -> Unit,
    private val onDeleteDevice: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        if (uiState.canControl) {
            Spacer(modifier = Modifier.height(30.sdp))
            // When control is allowed but the device is neither online nor asleep, only the spacer
            // stays above the delete button.
            if (uiState.online || uiState.sleep) RebootDevice(onRebootDevice)
        }
        Spacer(modifier = Modifier.height(30.sdp))
        DeleteDevice(onDeleteDevice)
    }
}
