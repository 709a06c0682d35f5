/*
 * A date predicate that asks the card player view model whether that date has a dot underline.
 */
package com.fenberix.main.videoplay

import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import java.time.LocalDate

class CardPlayerDotUnderLineFilter(private val viewModel: CardPlayerViewModel) :
    (LocalDate) -> Boolean {
    override fun invoke(p1: LocalDate): Boolean {
        return viewModel.hasDotUnderLine(p1)
    }
}
