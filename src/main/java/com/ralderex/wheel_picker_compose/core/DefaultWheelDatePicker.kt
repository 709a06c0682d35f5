/*
 * Draws three equal wheels for year, month and day over one remembered date. Each wheel builds a
 * new date from its index and passes it to snap. snap may pull the date back to startDate, stores
 * it and asks onSnappedDate for that wheel's index. All three wheels take their selectedIndex from
 * the stored date.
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
import java.time.LocalDate

/**
 * The date a wheel came to rest on, and that wheel's index for it.
 */
class SnappedDate(val snappedLocalDate: LocalDate, val snappedIndex: Int)

/**
 * Year, month and day wheels. With backwardsDisabled a date before startDate goes back to
 * startDate. onSnappedDate returns the index the snapped wheel should stand on.
 */
@Composable
fun DefaultWheelDatePicker(
    modifier: Modifier = Modifier,
    startDate: LocalDate = LocalDate.now(),
    yearsRange: IntRange = IntRange(1922, 2122),
    backwardsDisabled: Boolean = false,
    size: DpSize,
    textStyle: TextStyle,
    textColor: Color,
    selectorProperties: SelectorProperties,
    onSnappedDate: (snappedDate: SnappedDate) -> Int? = { null },
) {
    // Remembered without a key, so a later startDate does not reset the shown date, though it
    // still bounds snap.
    var snappedDate by remember { mutableStateOf(startDate) }
    val wheelSize = DpSize(size.width / 3, size.height)
    val years = remember(yearsRange) { yearsRange.map { it.toString() } }

    // Applies a new date from one wheel and gives back that wheel's index for the kept date
    fun snap(newDate: LocalDate, indexOf: (LocalDate) -> Int): Int? {
        // With startDate 2024-05-10, spinning the year to 2023 gives 2023-05-10, which is before
        // it. So 2024-05-10 is kept and the year wheel's index is 102.
        val date = if (backwardsDisabled && newDate.isBefore(startDate)) startDate else newDate
        snappedDate = date
        return onSnappedDate(SnappedDate(date, indexOf(date)))
    }

    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The index is the year minus yearsRange.first, e.g. 2024 with the default range gives
        // 102. A date whose year lies outside yearsRange gives an index outside the list.
        WheelTextPicker(
            selectedIndex = snappedDate.year - yearsRange.first,
            texts = years,
            size = wheelSize,
            textStyle = textStyle,
            textColor = textColor,
            selectorProperties = selectorProperties,
            onScrollFinished = { index ->
                snap(snappedDate.withYear(yearsRange.first + index)) { it.year - yearsRange.first }
            },
        )
        // withMonth clamps the day to the new month's length, e.g. 2023-01-31 moved to February
        // becomes 2023-02-28. withYear does the same for 29 February.
        WheelTextPicker(
            selectedIndex = snappedDate.monthValue - 1,
            texts = (1..12).map { "%02d".format(it) },
            size = wheelSize,
            textStyle = textStyle,
            textColor = textColor,
            selectorProperties = selectorProperties,
            onScrollFinished = { index ->
                snap(snappedDate.withMonth(index + 1)) { it.monthValue - 1 }
            },
        )
        // The list has 28 to 31 entries, following the month. minOf puts a stale index past the
        // month's end on its last day, e.g. index 30 in a 30-day month gives day 30.
        WheelTextPicker(
            selectedIndex = snappedDate.dayOfMonth - 1,
            texts = (1..snappedDate.lengthOfMonth()).map { "%02d".format(it) },
            size = wheelSize,
            textStyle = textStyle,
            textColor = textColor,
            selectorProperties = selectorProperties,
            onScrollFinished = { index ->
                snap(snappedDate.withDayOfMonth(minOf(index + 1, snappedDate.lengthOfMonth()))) { it.dayOfMonth - 1 }
            },
        )
    }
}
