/*
 * Date filter whose invoke accepts every LocalDate it receives.
 */
package com.fenberix.core.ui.thirdparty.calendar

import java.time.LocalDate

object DragExpandableCalendarDateAllowedA : (LocalDate) -> Boolean {
    override fun invoke(date: LocalDate): Boolean = true
}
