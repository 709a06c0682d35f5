/*
 * Gates the confirm action by running three checks in order: the prepare state returned by
 * inputWifiLambda40Lambda1, a non-empty selected SSID, and Wi-Fi availability. The first failing
 * check shows a toast and returns. Only when all three pass is inputWifiLambda40Lambda23 called
 * with showConfirmDialog and true.
 */
package com.fenberix.aliyun.iot.component.devicebind

import android.content.Context
import android.text.TextUtils

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.fenberix.aliyun.iot.R
import com.fenberix.aliyun.iot.bind.WIFIConfigAndDeviceBindViewModel
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.WIFIUtil

import kotlin.jvm.internal.Ref

class ConfirmWifiClick(
    private val context: Ref.ObjectRef<Context>,
    private val configPrepareState: State<WIFIConfigAndDeviceBindViewModel.ConfigPrepareState>,
    private val selectWifiSSid: MutableState<String>,
    private val showConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Any of these three location-related states stops here. Every other state, including
        // WIFI_DISABLE, falls through to the later checks.
        when (inputWifiLambda40Lambda1(configPrepareState)) {
            WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.LOCALTION_DISABLE, WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.NO_FINE_LOCATION_PERMISSION_PERMANENTLY, WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.SHOW_REQUEST_PERMISSION_RATIONALE -> {
                Toasts.showToast(string(R.string.wifi_bind_need_location_permission))
                return
            }

            else -> {}
        }
        if (TextUtils.isEmpty(inputWifiLambda40Lambda10(selectWifiSSid))) {
            Toasts.showToast(string(R.string.wifi_bind_wifi_name_empty_tip))
            return
        }
        // This check fails if either the prepare state is WIFI_DISABLE or WIFIUtil reports Wi-Fi
        // unavailable for the Context held in the Ref, so both conditions must be satisfied to
        // continue.
        if (inputWifiLambda40Lambda1(configPrepareState) == WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.WIFI_DISABLE || !WIFIUtil.isWifiAvailable(
                context.element
            )
        ) {
            Toasts.showToast(string(R.string.wifi_bind_need_wifi))
            return
        }
        inputWifiLambda40Lambda23(showConfirmDialog, true)
    }
}
