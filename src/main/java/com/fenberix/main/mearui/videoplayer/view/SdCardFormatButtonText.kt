/*
 * Shows one fixed localized label as white text, and can only be called from a RowScope, for
 * example inside a button.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.mhy.lib_fenrofen_ui.R

@Composable
fun RowScope.SdCardFormatButtonText() {
    // The explicit white color overrides any content color that the surrounding button or theme
    // provides.
    Text(
        text = stringResource(id = R.string.sm_settings_sdcard_format),
        style = TextStyle(color = Color.White)
    )
}
