/*
 * Asks the view model to reboot the device inside the given scope, then toasts whether the request
 * succeeded or failed.
 */
package com.fenrofen.settings.ui.main

import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RebootClick(
    private val scope: CoroutineScope,
    private val viewModel: SettingsMainViewModel,
) : () -> Unit {
    @Override
    override fun invoke() {
        // rebootDevice is called inside the coroutine, so the toast appears only after it returns.
        scope.launch {
            val result = viewModel.rebootDevice()
            if (result.isSuccess) {
                Toasts.showToast(string(R.string.device_setting_rebooting))
            } else {
                Toasts.showToast(string(R.string.device_setting_reboot_fail))
            }
        }
    }
}
