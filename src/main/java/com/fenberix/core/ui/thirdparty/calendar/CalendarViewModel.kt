/*
 * Keeps the calendar's state as read-only state flows for the UI: the selected date, whether the
 * calendar is expanded, the current month and three pages of dates. onIntent is the only path that
 * changes them, and each intent that moves the view rebuilds the pages through pagesAround, which
 * lays out a previous, current and next page around an anchor date. All pages start weeks on the
 * default locale's first day of the week.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarCustomizer
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarIntent
import com.fenberix.core.ui.thirdparty.calendar.core.Period
import com.fenberix.core.ui.thirdparty.calendar.utils.yearMonth
import com.fenberix.lib.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.TemporalAdjusters
import java.time.temporal.WeekFields
import java.util.Locale

/**
 * Compile-time false, so the intent logging in onIntent never runs unless this is changed.
 */
private const val calendarLogSwitch = false
private const val vmLogTag = "janedoe->calendar->"

/**
 * Holds the pages of the calendar: always three (previous, visible, next), each a week of 7 days
 * or a month of 6 full weeks, as the calendar is collapsed or expanded.
 */
class CalendarViewModel(customizer: CalendarCustomizer) : ViewModel() {

    /**
     * Read once at construction, so a locale change later does not re-align pages already built or
     * built afterwards; for example, a locale starting weeks on Sunday gives Sunday-first pages.
     */
    private val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek

    private val _selectedDate = MutableStateFlow(customizer.selectDate)
    val selectedDate: StateFlow<LocalDate> = _selectedDate.asStateFlow()

    private val _calendarExpanded = MutableStateFlow(customizer.initExpand)
    val calendarExpanded: StateFlow<Boolean> = _calendarExpanded.asStateFlow()

    private val _currentMonth = MutableStateFlow(customizer.selectDate.yearMonth())
    val currentMonth: StateFlow<YearMonth> = _currentMonth.asStateFlow()

    /**
     * The first pages follow initExpand, so the layout opens in the same mode as calendarExpanded.
     */
    private val _visibleDates = MutableStateFlow(
        pagesAround(customizer.selectDate, if (customizer.initExpand) Period.MONTH else Period.WEEK)
    )
    val visibleDates: StateFlow<Array<List<LocalDate>>> = _visibleDates.asStateFlow()

    // Pages used only to measure the month and week views
    val monthTemplateDates: Array<List<LocalDate>> = pagesAround(customizer.selectDate, Period.MONTH)
    val weekTemplateDates: Array<List<LocalDate>> = pagesAround(customizer.selectDate, Period.WEEK)

    fun onIntent(intent: CalendarIntent) {
        if (calendarLogSwitch) Logger.info("$vmLogTag onIntent: $intent")
        // SelectDate only updates the selected date and leaves the pages and month alone, and
        // DragInMiddle changes nothing here.
        when (intent) {
            is CalendarIntent.ExpandCalendar -> {
                _calendarExpanded.value = true
                // Anchored on the 1st of the current month, so the pages show that month and its
                // neighbours whatever day is selected.
                _visibleDates.value = pagesAround(_currentMonth.value.atDay(1), Period.MONTH)
            }

            is CalendarIntent.CollapseCalendar -> {
                _calendarExpanded.value = false
                // The week of the selected day if it is in the shown month, else the month's first week
                val selected = _selectedDate.value
                // For example, with 2024-03-15 selected but April shown, the anchor is April 1 and
                // the visible week is April's first.
                val anchor = if (selected.yearMonth() == _currentMonth.value) selected else _currentMonth.value.atDay(1)
                _visibleDates.value = pagesAround(anchor, Period.WEEK)
            }

            is CalendarIntent.LoadNextDates -> {
                // The month comes from startDate alone, so a week page spanning two months reports
                // the month of its first day.
                _currentMonth.value = intent.startDate.yearMonth()
                _visibleDates.value = pagesAround(intent.startDate, intent.period)
            }

            is CalendarIntent.SelectDate -> _selectedDate.value = intent.date

            is CalendarIntent.DragInMiddle -> {}
        }
    }

    private fun pagesAround(date: LocalDate, period: Period): Array<List<LocalDate>> = when (period) {
        Period.WEEK -> {
            // previousOrSame keeps a date already on the first weekday; with Monday first, Wed
            // 2024-05-15 gives start May 13 and pages May 6–12, 13–19 and 20–26.
            val start = date.with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
            arrayOf(days(start.minusWeeks(1), 7), days(start, 7), days(start.plusWeeks(1), 7))
        }

        Period.MONTH -> {
            val month = date.yearMonth()
            arrayOf(monthPage(month.minusMonths(1)), monthPage(month), monthPage(month.plusMonths(1)))
        }
    }

    // Six full weeks from the week holding the 1st, so every month page has the same height
    private fun monthPage(month: YearMonth): List<LocalDate> =
        days(month.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek)), 42)

    /**
     * Consecutive days with no gaps; count 42 gives six rows of seven.
     */
    private fun days(start: LocalDate, count: Int): List<LocalDate> = List(count) { start.plusDays(it.toLong()) }

    companion object {
        /**
         * The factory lets the ViewModel take the customizer through its constructor; create
         * always builds a CalendarViewModel and casts it to the requested type.
         */
        fun provideFactory(customizer: CalendarCustomizer): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CalendarViewModel(customizer) as T
            }
        }
    }
}
