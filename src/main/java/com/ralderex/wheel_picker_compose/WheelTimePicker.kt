/*
 * Gives DefaultWheelTimePicker public defaults: a 128 by 128 dp size, the theme's subtitle1 style
 * and the current content color. It hands the caller only the snapped LocalTime.
 */
package com.ralderex.wheel_picker_compose

import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.ralderex.wheel_picker_compose.core.DefaultWheelTimePicker
import com.ralderex.wheel_picker_compose.core.SelectorProperties
import com.ralderex.wheel_picker_compose.core.WheelPickerDefaults

import java.time.LocalTime

/**
 * Hour and minute wheels; without startTime the picker starts at LocalTime.now() as of that call.
 */
@Composable
fun WheelTimePicker(
    modifier: Modifier = Modifier,
    startTime: LocalTime = LocalTime.now(),
    size: DpSize = DpSize(128.dp, 128.dp),
    textStyle: TextStyle = MaterialTheme.typography.subtitle1,
    textColor: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onSnappedTime: (snappedTime: LocalTime) -> Unit = {}
) {
    // Returns the snapped index unchanged, so the wheel stays where it came to rest. onSnappedTime
    // can see the time but cannot move the wheel.
    DefaultWheelTimePicker(
        modifier = modifier,
        startTime = startTime,
        size = size,
        textStyle = textStyle,
        textColor = textColor,
        selectorProperties = selectorProperties,
        onSnappedTime = { snappedTime ->
            onSnappedTime(snappedTime.snappedLocalTime)
            return@DefaultWheelTimePicker snappedTime.snappedIndex
        }
    )
}
