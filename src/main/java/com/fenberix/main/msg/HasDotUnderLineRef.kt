/*
 * Answers, for each calendar date, whether the view model marks that day with a dot underline.
 */
package com.fenberix.main.msg

import com.fenberix.main.msg.data.MsgTabViewModel

import java.time.LocalDate

private class HasDotUnderLineRef(private val viewModel: MsgTabViewModel) : (LocalDate) -> Boolean {
    override fun invoke(date: LocalDate) = viewModel.hasDotUnderLine(date)
}
