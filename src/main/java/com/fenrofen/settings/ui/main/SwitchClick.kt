/*
 * Handles a settings switch toggle by sending it to one of two view model calls, and shows a toast
 * only when the callback reports success.
 */
package com.fenrofen.settings.ui.main

import androidx.compose.runtime.State
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts

class SwitchClick(
    private val viewModel: SettingsMainViewModel,
    private val uiState: State<SettingsMainUiState>,
) : (String, Boolean) -> Unit {
    @Override
    override fun invoke(route: String, checked: Boolean) {
        // Only the "cloudstorage" route uses onSwitchClick2, which also receives the current UI
        // state. Every other route goes to onSwitchClick.
        if (route == "cloudstorage") {
            viewModel.onSwitchClick2(
                route,
                checked,
                uiState.value
            ) {
                if (it) {
                    Toasts.showToast(string(R.string.device_setting_operate_success))
                }
            }
        } else {
            viewModel.onSwitchClick(route, checked) {
                if (it) {
                    Toasts.showToast(string(R.string.device_setting_operate_success))
                }
            }
        }
    }
}
