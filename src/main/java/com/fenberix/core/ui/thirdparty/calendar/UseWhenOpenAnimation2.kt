/*
 * Accepts a date and returns without doing anything with it.
 */
package com.fenberix.core.ui.thirdparty.calendar

import java.time.LocalDate

object UseWhenOpenAnimation2: (LocalDate) -> Unit {
  override fun invoke(it: LocalDate) {
  }
}
