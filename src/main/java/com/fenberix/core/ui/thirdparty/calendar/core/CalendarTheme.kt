package com.fenberix.core.ui.thirdparty.calendar.core

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/**
 * Colours and shapes of the calendar.
 */
@Immutable
class CalendarTheme(
    val backgroundColor: Color = Color.White,
    val dayBackgroundColor: Color = Color.White,
    val expandableButtonBackgroundColor: Color = Color.White,
    val selectedDayBackgroundColor: Color = colorPurple,
    val dayValueTextColor: Color = Color.Black,
    val selectedDayValueTextColor: Color = Color.White,
    val headerTextColor: Color = Color.Black,
    val weekDaysTextColor: Color = colorGray,
    val dayShape: Shape = CircleShape,
    // Left and right inset of the week row
    val horizontalPadding: Dp = 0.dp,
) {
    /**
     * Short weekday name in the device language; dayOfWeek runs 1 (Monday) to 7 (Sunday).
     */
    fun getWeekDisplayName(dayOfWeek: Int): String =
        DayOfWeek.of(dayOfWeek).getDisplayName(TextStyle.SHORT, Locale.getDefault())
}

val calendarDefaultTheme = CalendarTheme()
