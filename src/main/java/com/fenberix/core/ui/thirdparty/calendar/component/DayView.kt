/*
 * Draws one calendar day cell as a column: an optional weekday label, a circular clickable day
 * number, and a small dot underneath. The caller supplies the date, whether it is selected, a
 * predicate deciding the dot, and a CalendarTheme that provides every color, the shape and the
 * weekday names. Two previews render today's cell with and without the weekday label.
 */
package com.fenberix.core.ui.thirdparty.calendar.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarTheme
import java.time.LocalDate

// 日历单元布局
private var logTag: String = "jdoe-calender"

// 日历单元格
@Suppress("UNUSED")
@Composable
fun DayView(
    date: LocalDate,
    onDayClick: (LocalDate) -> Unit,
    theme: CalendarTheme,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    hasDotUnderLine: (LocalDate) -> Boolean = { _ -> false },
    weekDayLabel:Boolean=true,

    ) {
    val circleDim = getSdp(40)
    val dotDim = getSdp(31)
    // Computed from the system clock on each composition, so the cell compares against the
    // device's current date.
    val isToday = date == LocalDate.now()

    // Today is checked before isSelected, but both branches use the same background color, so
    // today and a selected day look alike. The caller's modifier ends up on the inner circle Box,
    // not on the outer Column.
    val dayBgModifier = when {
        isToday -> {
            modifier.background(theme.selectedDayBackgroundColor, theme.dayShape)
        }

        isSelected -> {
            modifier.background(theme.selectedDayBackgroundColor, theme.dayShape)
        }

        else -> {
            modifier.background(theme.dayBackgroundColor, theme.dayShape)
        }
    }
    Column(
        modifier = Modifier.testTag("day_view_column"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // dayOfWeek.value is the ISO number, 1 for Monday through 7 for Sunday, and the theme maps
        // it to a display name.
        if (weekDayLabel){
            val weekDisplayName=theme.getWeekDisplayName(date.dayOfWeek.value)

            Text(
                text = weekDisplayName,
                color = theme.weekDaysTextColor,
                fontSize = 12.sp
            )
        }

        Spacer(Modifier.height(getSdp(8)))
        // The fixed width and height, combined with theme.dayShape, give every day the same
        // 40-unit circle regardless of its text.
        Box(
            modifier = dayBgModifier
                .width(circleDim)
                .height(circleDim)
                .clickable {
                    // The click reports this cell's own date; the caller is expected to update
                    // isSelected from it.
                    onDayClick(date)
                },
            contentAlignment = Alignment.Center
        ) {
            // Today and the selected day share the contrasting text color to match their shared
            // background.
            val textColor = if (isSelected || isToday) {
                theme.selectedDayValueTextColor
            } else {
                theme.dayValueTextColor
            }
            // Today shows the character "今" instead of its number; any other day shows dayOfMonth,
            // for example 9 becomes "9".
            val content = if (isToday) "今" else "${date.dayOfMonth}"
            Text(
                text =content,
                color = textColor,
                fontSize = 12.sp,
                fontWeight =FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        }

        Spacer(Modifier.height(getSdp(5)))

        // The dot is always laid out and only made transparent when the predicate is false, so
        // cells keep the same height whether or not a dot shows.
        val dotColor=if (hasDotUnderLine(date)) theme.selectedDayBackgroundColor else Color.Transparent

        // Both the background and the tint use dotColor, so a hidden dot is fully invisible. The
        // empty contentDescription gives it no spoken label.
        Icon(
            Icons.Filled.Circle, //圆点
            contentDescription = "",
            modifier = Modifier.size(getSdp(5)).background(color =dotColor,shape = CircleShape),
            tint = dotColor
        )
    }

}

/**
 * Renders today with the weekday label, using a black day background and a purple highlight, which
 * today's cell uses.
 */
@Preview
@Composable
fun PreviewDayView() {
    val theme = CalendarTheme(
        weekDaysTextColor = Color.White,
        headerTextColor = Color.White,
        backgroundColor = Color.White,
        selectedDayBackgroundColor = colorPurple,
        dayValueTextColor = Color.Black,
        selectedDayValueTextColor = Color.White,
        dayBackgroundColor = Color.Black,
        dayShape = CircleShape,
        expandableButtonBackgroundColor = colorGray,
        horizontalPadding = 28.dp,
    )

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val date=LocalDate.now()
        DayView(date = date, theme = theme, onDayClick = {_ ->

        })
    }

}

/**
 * Uses the same theme as the first preview but turns off the weekday label, showing the cell
 * without its top row.
 */
@Preview
@Composable
fun PreviewDayView2() {
    val theme = CalendarTheme(
        weekDaysTextColor = Color.White,
        headerTextColor = Color.White,
        backgroundColor = Color.White,
        selectedDayBackgroundColor = colorPurple,
        dayValueTextColor = Color.Black,
        selectedDayValueTextColor = Color.White,
        dayBackgroundColor = Color.Black,
        dayShape = CircleShape,
        expandableButtonBackgroundColor = colorGray,
        horizontalPadding = 28.dp,
    )

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val date=LocalDate.now()
        DayView(date = date, theme = theme, onDayClick = {_ ->

        },weekDayLabel = false)
    }

}
