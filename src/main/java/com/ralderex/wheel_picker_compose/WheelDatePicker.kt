/*
 * Wraps the core wheel date picker with Material-themed defaults and adapts its snap callback so
 * that callers receive only a LocalDate. The default start is today, the years run from 1922 to
 * 2122 and the size is 256 by 128 dp. The text style and color come from the current Material
 * theme and LocalContentColor.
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

import com.ralderex.wheel_picker_compose.core.DefaultWheelDatePicker
import com.ralderex.wheel_picker_compose.core.SelectorProperties
import com.ralderex.wheel_picker_compose.core.WheelPickerDefaults

import java.time.LocalDate

@Composable
fun WheelDatePicker(
    modifier: Modifier = Modifier,
    startDate: LocalDate = LocalDate.now(),
    yearsRange: IntRange = IntRange(1922, 2122),
    backwardsDisabled: Boolean = false, // 向后不可用
    size: DpSize = DpSize(256.dp, 128.dp),
    textStyle: TextStyle = MaterialTheme.typography.subtitle1,
    textColor: Color = LocalContentColor.current,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    onSnappedDate: (snappedDate: LocalDate) -> Unit = {}
) {

    // The inner callback forwards the snapped date to the caller, then returns the snapped index,
    // because the core picker expects that Int back as the lambda's result.
    DefaultWheelDatePicker(
        modifier = modifier,
        startDate = startDate,//默认显示日期
        yearsRange = yearsRange,//年份范围
        backwardsDisabled = backwardsDisabled,//向后不可用
        size = size,
        textStyle = textStyle,
        textColor = textColor,
        selectorProperties = selectorProperties,
        onSnappedDate = { snappedDateTimeUnit ->
            onSnappedDate(snappedDateTimeUnit.snappedLocalDate)
            return@DefaultWheelDatePicker snappedDateTimeUnit.snappedIndex
        }
    )
}
