/*
 * Calendar page-change callback for cloud events that passes the date and the selection flag to
 * EventTabViewModel.calenderPageChange.
 */
package com.fenberix.main.videoplay

import com.fenberix.main.msg.data.EventTabViewModel

import java.time.LocalDate

/**
 * 日历翻页回调
 */
class EventCalendarPageChangeRef(private val viewModel: EventTabViewModel): (LocalDate, Boolean) -> Unit{
    override fun invoke(date: LocalDate, isDateSelect: Boolean): Unit = viewModel.calenderPageChange(
        date, isDateSelect
    )
}
