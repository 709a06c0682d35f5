/*
 * Writes the header title from the calendar_month_title string, filled with the year and the month
 * number (1 to 12) of month, in the theme's header colour.
 */
package com.fenberix.core.ui.thirdparty.calendar.component

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.fenberix.core.R
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarTheme
import java.time.YearMonth

/**
 * Year and month shown between the header arrows.
 */
@Composable
fun MonthText(month: YearMonth, theme: CalendarTheme) {
    Text(
        text = stringResource(R.string.calendar_month_title, month.year, month.monthValue),
        color = theme.headerTextColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
    )
}
