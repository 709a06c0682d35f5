package com.fenrofen.settings.ui.system

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.string

/**
 * The string id comes from com.fenberix.aliyun.iot.R, not this package. The lambda is built once
 * and reused.
 */
internal val deviceNameHint: @Composable () -> Unit = {
    val deviceNameHintText = string(
        id = R.string.device_setting_please_input_device_name,
    )
    Text(
        text = deviceNameHintText,
        fontSize = 14.sp,
        color = Color(0xFF9B9DB1),
    )
}
