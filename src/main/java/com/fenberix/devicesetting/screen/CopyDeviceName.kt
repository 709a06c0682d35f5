/*
 * Copies the device name from the state's baseInfo.deviceDetail object to the system clipboard,
 * then confirms with a toast.
 */
package com.fenberix.devicesetting.screen

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.State
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BaseViewModelState
import com.fenberix.core.ui.Toasts
import com.fenberix.core.R

fun copyDeviceName(uiState: State<BaseViewModelState>) {
    val deviceProp = uiState.value.data.getJSONObject("baseInfo")?.getJSONObject("deviceDetail")
    // A missing baseInfo, deviceDetail or name gives an empty name, so the copy still happens.
    val deviceName = deviceProp?.getString("deviceName") ?: ""
    val clipboard = GlobalConfig.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, deviceName))
    // The toast shows whether or not a name was found.
    Toasts.showToast(string(R.string.common_copy))
}
