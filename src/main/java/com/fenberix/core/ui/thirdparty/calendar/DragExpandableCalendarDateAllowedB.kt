/*
 * Date filter whose invoke accepts every LocalDate it receives.
 */
package com.fenberix.core.ui.thirdparty.calendar

import java.time.LocalDate

object DragExpandableCalendarDateAllowedB : (LocalDate) -> Boolean {
    override fun invoke(date: LocalDate): Boolean = true
}
