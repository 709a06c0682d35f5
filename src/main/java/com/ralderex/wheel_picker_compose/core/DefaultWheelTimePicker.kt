/*
 * Two side-by-side wheels, hours 00 to 23 and minutes 00 to 59, edit one LocalTime held in
 * composition state and report each change. When a wheel comes to rest, its callback writes the
 * wheel's index into that time as the hour or the minute. It then passes the new time and the
 * index to onSnappedTime. Whatever onSnappedTime returns goes back to WheelPicker as the index
 * that wheel should move to, with null leaving it where it stopped.
 */
package com.ralderex.wheel_picker_compose.core

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import java.time.LocalTime

/**
 * The time a wheel came to rest on, and that wheel's index for it.
 */
class SnappedTime(val snappedLocalTime: LocalTime, val snappedIndex: Int)

/**
 * Hour (0-23) and minute wheels; seconds of startTime are kept. onSnappedTime returns the index
 * the snapped wheel should stand on.
 */
@Composable
fun DefaultWheelTimePicker(
    modifier: Modifier = Modifier,
    startTime: LocalTime = LocalTime.now(),
    size: DpSize,
    textStyle: TextStyle,
    textColor: Color,
    selectorProperties: SelectorProperties,
    onSnappedTime: (snappedTime: SnappedTime) -> Int? = { null },
) {
    // remember has no key, so a later startTime from the caller does not reset the time once the
    // picker is in composition.
    var snappedTime by remember { mutableStateOf(startTime) }
    // The width is split evenly between the two wheels, so each one gets half of size.width and
    // the full height.
    val wheelSize = DpSize(size.width / 2, size.height)

    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // Worked example: with 09:30:15 held, a hour wheel resting on index 14 stores 14:30:15 and
        // reports SnappedTime(14:30:15, 14), because for this wheel the index is the hour.
        WheelTextPicker(
            selectedIndex = snappedTime.hour,
            texts = (0..23).map { "%02d".format(it) },
            size = wheelSize,
            textStyle = textStyle,
            textColor = textColor,
            selectorProperties = selectorProperties,
            onScrollFinished = { index ->
                snappedTime = snappedTime.withHour(index)
                onSnappedTime(SnappedTime(snappedTime, index))
            },
        )
        // Index and minute are the same number here, so a rest on index 5 turns 14:30:15 into
        // 14:05:15.
        WheelTextPicker(
            selectedIndex = snappedTime.minute,
            texts = (0..59).map { "%02d".format(it) },
            size = wheelSize,
            textStyle = textStyle,
            textColor = textColor,
            selectorProperties = selectorProperties,
            onScrollFinished = { index ->
                snappedTime = snappedTime.withMinute(index)
                onSnappedTime(SnappedTime(snappedTime, index))
            },
        )
    }
}
