/*
 * Deletes the device inside the given scope. On success it sends the success event, goes back and
 * shows a success toast. On failure it only shows a failure toast.
 */
package com.fenrofen.settings.ui.main

import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteDeviceClick(
    private val scope: CoroutineScope,
    private val viewModel: SettingsMainViewModel,
    private val onBack: () -> Unit,
) : () -> Unit {
    @Override
    override fun invoke() {
        scope.launch {
            // The whole result is logged as it is, and its isSuccess property picks the branch.
            val isSuccess = viewModel.deleteDevice()
            Logger.d("FenrofenSetting", "deleteDevice: $isSuccess")
            if (isSuccess.isSuccess) {
                // The success event is sent before onBack runs, and the toast is shown last.
                viewModel.sendDeleteDeviceSuccessEvent()
                onBack()
                Toasts.showToast(string(R.string.device_setting_delete_device_success))
            } else {
                Toasts.showToast(string(R.string.device_setting_delete_device_fail))
            }
        }
    }
}
