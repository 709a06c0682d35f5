/*
 * Holds two composable lambdas that are built once at file level and reused: one shows
 * ProcessLoading, the other shows a grey Text label.
 */
package com.fenrofen.settings.ui.share

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.ui.ProcessLoading

internal val loadingIndicator: @Composable () -> Unit = {
    ProcessLoading()
}

/**
 * The label's string id comes from the UI library's R class, not from this package.
 */
internal val inputAccountText: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.device_setting_share_input_account),
        color = Color(0xFF9B9DB1)
    )
}
