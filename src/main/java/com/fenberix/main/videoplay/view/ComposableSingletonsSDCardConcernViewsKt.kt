/*
 * Keeps two composable lambdas as single shared instances, each drawing one white text label from
 * a string resource in a row scope, so callers can reuse them instead of building new lambdas.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.fenberix.main.R

object ComposableSingletonsSDCardConcernViewsKt {

    /**
     * Shows the sm_tf_buy_known string in white and can only be invoked with a RowScope receiver.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.sm_tf_buy_known),
            style = TextStyle(
                color = Color.White
            )
        )
    }

    /**
     * Same white style as lambda_1, but reads sm_settings_sdcard_format, resolved on each
     * composition.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.sm_settings_sdcard_format),
            style = TextStyle(
                color = Color.White
            )
        )
    }


}
