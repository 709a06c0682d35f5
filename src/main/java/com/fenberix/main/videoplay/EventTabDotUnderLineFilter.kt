/*
 * A date predicate that asks the event tab view model whether that date has a dot underline.
 */
package com.fenberix.main.videoplay

import com.fenberix.main.msg.data.EventTabViewModel
import java.time.LocalDate

class EventTabDotUnderLineFilter(
    private val viewModel: EventTabViewModel
) : (LocalDate) -> Boolean {
    override fun invoke(p1: LocalDate): Boolean {
        return viewModel.hasDotUnderLine(p1)
    }
}
