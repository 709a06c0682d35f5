/*
 * Defines three composable lambdas, each showing a calendar with a no-op day click handler and the
 * same theme: white backgrounds, a purple selected day with white text, black day and header text,
 * gray weekday labels, circular day cells and 28 dp horizontal padding. The first two build
 * ExpandableCalendar with identical arguments, and the third builds DragExpandableCalendar.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarTheme

/**
 * Renders ExpandableCalendar; because onDayClick does nothing, tapping a day triggers no action
 * here.
 */
val lambda1: @Composable () -> Unit = {
    ExpandableCalendar(
        onDayClick = {},
        theme = CalendarTheme(
            backgroundColor = Color.White,
            dayBackgroundColor = Color.White,
            expandableButtonBackgroundColor = Color.White,
            selectedDayBackgroundColor = colorPurple,
            dayValueTextColor = Color.Black,
            selectedDayValueTextColor = Color.White,
            headerTextColor = Color.Black,
            weekDaysTextColor = colorGray,
            dayShape = CircleShape,
            horizontalPadding = 28.dp,
        ),
    )
}

/**
 * Passes exactly the same arguments as lambda1, so both produce the same calendar.
 */
val lambda2: @Composable () -> Unit = {
    ExpandableCalendar(
        onDayClick = {},
        theme = CalendarTheme(
            backgroundColor = Color.White,
            dayBackgroundColor = Color.White,
            expandableButtonBackgroundColor = Color.White,
            selectedDayBackgroundColor = colorPurple,
            dayValueTextColor = Color.Black,
            selectedDayValueTextColor = Color.White,
            headerTextColor = Color.Black,
            weekDaysTextColor = colorGray,
            dayShape = CircleShape,
            horizontalPadding = 28.dp,
        ),
    )
}

/**
 * Same theme and empty click handler as the others, but drawn with DragExpandableCalendar instead
 * of ExpandableCalendar.
 */
val lambda3: @Composable () -> Unit = {
    DragExpandableCalendar(
        onDayClick = {},
        theme = CalendarTheme(
            backgroundColor = Color.White,
            dayBackgroundColor = Color.White,
            expandableButtonBackgroundColor = Color.White,
            selectedDayBackgroundColor = colorPurple,
            dayValueTextColor = Color.Black,
            selectedDayValueTextColor = Color.White,
            headerTextColor = Color.Black,
            weekDaysTextColor = colorGray,
            dayShape = CircleShape,
            horizontalPadding = 28.dp,
        ),
    )
}
