/*
 * Keeps one composable lambda that draws the guide's "next" label in white at the big-title font
 * size. The same lambda instance can be reused wherever that label is needed instead of being
 * rebuilt.
 */
package com.fenrofen.settings.ui.guide

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.ui.BIG_TITLE_FONT

/**
 * Holds the guide screen's "next" label as a reusable composable lambda.
 */
object ComposableSingletonsSettingsGuideRouteKt {
    internal val lambda_1: @Composable () -> Unit =
        {
            Text(
                text = stringResource(id = R.string.device_setting_guide_next),
                color = Color.White,
                fontSize = BIG_TITLE_FONT,
            )
        }
}
