/*
 * Takes a date and finishes immediately without using it.
 */
package com.fenberix.core.ui.thirdparty.calendar

import java.time.LocalDate

object UseWhenOpenAnimation3 : (LocalDate) -> Unit {
    override fun invoke(it: LocalDate) {
    }
}
