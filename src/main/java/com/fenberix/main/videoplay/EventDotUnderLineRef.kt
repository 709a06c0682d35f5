/*
 * Tells the calendar whether a date gets an underline dot by asking
 * EventTabViewModel.hasDotUnderLine.
 */
package com.fenberix.main.videoplay

import com.fenberix.main.msg.data.EventTabViewModel

import java.time.LocalDate

/**
 * CALENDAR底部线点显示回调
 */
class EventDotUnderLineRef(private val viewModel: EventTabViewModel): (LocalDate) -> Boolean {
    override fun invoke(date: LocalDate): Boolean = viewModel.hasDotUnderLine(date)
}
