/*
 * Renders a fixed localized label in white, and can only be called inside a RowScope, such as a
 * button's content.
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
fun RowScope.SdCardBuyKnownButtonText() {
    // White is set explicitly, so the text ignores the surrounding content color.
    Text(
        text = stringResource(id = R.string.sm_tf_buy_known),
        style = TextStyle(color = Color.White)
    )
}
