/*
 * Keeps two composable lambdas as reusable singletons: one shows a loading indicator and the other
 * shows the recording format title.
 */
package com.fenrofen.settings.ui.record

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.ui.MID_TITLE_FONT
import com.fenberix.core.ui.ProcessLoading

internal object `ComposableSingletons$SettingsRecordRouteKt` {
    /**
     * Both fields are var, so any code in the module can swap them.
     */
    internal var lambda_1: @Composable () -> Unit = {
        ProcessLoading()
    }

    /**
     * The colour is a fixed ARGB literal rather than a theme colour.
     */
    internal var lambda_2: @Composable () -> Unit = {
        Text(
            stringResource(id = R.string.device_setting_recording_format),
            color = Color(0xFF7F5AFF),
            fontSize = MID_TITLE_FONT
        )
    }
}
