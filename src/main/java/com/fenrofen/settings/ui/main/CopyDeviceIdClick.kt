/*
 * Click handler that copies the device ID and shows a copied toast.
 */
package com.fenrofen.settings.ui.main

import androidx.compose.runtime.State
import com.fenberix.core.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts

class CopyDeviceIdClick(
    private val viewModel: SettingsMainViewModel,
    private val uiState: State<SettingsMainUiState>,
) : () -> Unit {
    @Override
    override fun invoke() {
        // The state is read at click time, so an empty sn makes the click do nothing.
        if (uiState.value.sn.isNotEmpty()) {
            viewModel.copyDeviceIdToClip()
            Toasts.showToast(string(R.string.common_copy))
        }
    }
}
