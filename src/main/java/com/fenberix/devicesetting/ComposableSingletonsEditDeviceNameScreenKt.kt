/*
 * Holds one composable lambda, created once and reused, that shows the device-name prompt string
 * from resources as grey text at 14sp.
 */
package com.fenberix.devicesetting

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.fenberix.core.extension.string
import com.fenberix.devicesetting.R

internal object `ComposableSingletons$EditDeviceNameScreenKt` {

    /**
     * The color is a fixed ARGB value, so this text does not follow theme colors.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Text(
            text = string(R.string.device_setting_please_input_device_name),
            color = Color(0xFF9B9DB1),
            fontSize = 14.sp
        )
    }
}
