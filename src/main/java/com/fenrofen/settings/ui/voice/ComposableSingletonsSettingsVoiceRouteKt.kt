/*
 * Holds one box-scoped composable that draws the alarm-sound drawable from the shared UI library's
 * resources, with an empty content description.
 */
package com.fenrofen.settings.ui.voice

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.mhy.lib_fenrofen_ui.R

/**
 * Composable lambda objects used in the settings voice route.
 */
object ComposableSingletonsSettingsVoiceRouteKt {
    /**
     * Built once as an object property, so every use gets the same lambda instance.
     */
    internal val lambda1: @Composable BoxScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.sm_settings_alarm_sound),
            contentDescription = ""
        )
    }
}
