/*
 * Click handler that opens the confirm dialog only once a Wi-Fi SSID is selected. With an empty
 * selection it shows a toast and leaves the dialog flag unchanged.
 */
package com.fenrofen.bind.component

import android.text.TextUtils
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts

internal class ConfirmDialogOpener(
    private val selectWifiSsidState: State<String>,
    private val showConfirmDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (TextUtils.isEmpty(selectWifiSsidState.value)) {
            Toasts.showToast(string(R.string.wifi_bind_wifi_name_empty_tip))
            return
        }
        showConfirmDialogState.value = true
    }
}
