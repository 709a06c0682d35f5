/*
 * Predicate for calendar dates that returns whatever the card player view model's hasDotUnderLine
 * gives for that date.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.main.videoplay.vm.CardPlayerViewModel

import java.time.LocalDate

// 日历点位判断，委托给 VM。
private class DotUnderLineChecker(
    private val viewModel: CardPlayerViewModel,
) : (LocalDate) -> Boolean {
    override fun invoke(date: LocalDate) = viewModel.hasDotUnderLine(date)
}
