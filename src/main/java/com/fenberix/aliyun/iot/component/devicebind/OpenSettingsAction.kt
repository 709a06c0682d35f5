/*
 * Maps the current prepare state to the system settings screen for that state, then starts that
 * screen from the Context held in the Ref. Any state not listed falls to the empty else branch and
 * does nothing.
 */
package com.fenberix.aliyun.iot.component.devicebind

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.compose.runtime.State

import com.fenberix.aliyun.iot.bind.WIFIConfigAndDeviceBindViewModel

import kotlin.jvm.internal.Ref

class OpenSettingsAction(
    private val context: Ref.ObjectRef<Context>,
    private val configPrepareState: State<WIFIConfigAndDeviceBindViewModel.ConfigPrepareState>
) : () -> Unit {
    override fun invoke() {
        when (inputWifiLambda40Lambda1(configPrepareState)) {
            // When the state is LOCALTION_DISABLE, the location source settings open. When it is
            // WIFI_DISABLE, the Wi-Fi settings open.
            WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.LOCALTION_DISABLE -> Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS
            ).run { context.element.startActivity(this) }

            WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.WIFI_DISABLE -> Intent(
                Settings.ACTION_WIFI_SETTINGS
            ).run { context.element.startActivity(this) }

            // Both permission states share this branch. They open this app's details page,
            // addressed by a package: URI built from the Context's package name.
            WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.SHOW_REQUEST_PERMISSION_RATIONALE, WIFIConfigAndDeviceBindViewModel.ConfigPrepareState.NO_FINE_LOCATION_PERMISSION_PERMANENTLY -> {
                Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.parse("package:${context.element.packageName}")
                }.run { context.element.startActivity(this) }
            }

            else -> {}
        }
    }
}
