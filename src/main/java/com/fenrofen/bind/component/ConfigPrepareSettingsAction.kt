/*
 * Opens the system settings screen the user must visit to clear the current
 * configuration-preparation state when invoked as a no-argument callback. The state is read at
 * call time, so each click acts on the latest value, not the one present when the action was
 * built.
 */
package com.fenrofen.bind.component

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.State
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel.ConfigPrepareState
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel.ConfigPrepareState.LOCALTION_DISABLE
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel.ConfigPrepareState.NO_FINE_LOCATION_PERMISSION_PERMANENTLY
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel.ConfigPrepareState.SHOW_REQUEST_PERMISSION_RATIONALE
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel.ConfigPrepareState.WIFI_DISABLE
import kotlin.jvm.internal.Ref

internal class ConfigPrepareSettingsAction(
    private val context: Ref.ObjectRef<Context>,
    private val configPrepareState: State<ConfigPrepareState>,
) : () -> Unit {
    override fun invoke() {
        when (configPrepareState.value) {
            LOCALTION_DISABLE -> {
                context.element.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }

            WIFI_DISABLE -> {
                context.element.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }

            SHOW_REQUEST_PERMISSION_RATIONALE -> {
                val localIntent = Intent()
                localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package: URI opens the details screen for this app, where location
                // permission can be granted after a rationale or a permanent denial.
                localIntent.setData(Uri.parse("package:${context.element.packageName}"))
                context.element.startActivity(localIntent)
            }

            NO_FINE_LOCATION_PERMISSION_PERMANENTLY -> {
                val localIntent = Intent()
                localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                localIntent.setData(Uri.parse("package:${context.element.packageName}"))
                context.element.startActivity(localIntent)
            }

            else -> {
            }
        }
    }
}
