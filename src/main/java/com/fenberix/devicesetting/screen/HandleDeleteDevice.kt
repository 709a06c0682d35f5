/*
 * Deletes the device through the view model. On success it closes the hosting activity and shows a
 * success toast; otherwise it shows a failure toast.
 */
package com.fenberix.devicesetting.screen

import android.content.Context
import com.fenberix.core.extension.findActivity
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.viewmodel.DeviceMainSettingViewModel

suspend fun handleDeleteDevice(viewModel: DeviceMainSettingViewModel, context: Context) {
    val result = viewModel.deleteDevice()
    if (result.isSuccess()) {
        // If no activity is found, nothing closes, but the success toast still shows.
        context.findActivity()?.finish()
        Toasts.showToast(string(R.string.device_setting_delete_device_success))
    } else {
        Toasts.showToast(string(R.string.device_setting_delete_device_fail))
    }
}
