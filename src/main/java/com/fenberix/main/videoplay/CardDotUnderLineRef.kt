/*
 * Tells the calendar whether to draw an underline dot for a date by asking
 * CardPlayerViewModel.hasDotUnderLine.
 */
package com.fenberix.main.videoplay

import com.fenberix.main.videoplay.vm.CardPlayerViewModel

import java.time.LocalDate

/**
 * CALENDAR底部线点显示回调（卡回放）
 */
class CardDotUnderLineRef(private val viewModel: CardPlayerViewModel): (LocalDate) -> Boolean {
    override fun invoke(date: LocalDate) = viewModel.hasDotUnderLine(date)
}
