/*
 * Confirm action for the push dialog: it closes the dialog, then turns push off in a coroutine and
 * toasts on success.
 */
package com.fenrofen.settings.ui.main

import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TogglePushConfirm(
    private val viewModel: SettingsMainViewModel,
    private val scope: CoroutineScope,
) : () -> Unit {
    @Override
    override fun invoke() {
        // The dialog is hidden before the coroutine starts, so it closes whatever the outcome.
        viewModel.togglePushDialog(false)
        scope.launch {
            viewModel.togglePush(false) {
                if (it) {
                    Toasts.showToast(string(R.string.device_setting_operate_success))
                }
            }
        }
    }
}
