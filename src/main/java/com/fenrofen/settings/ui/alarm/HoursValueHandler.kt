/*
 * Adapts a number picker's Hours selection to a string callback by passing its toString() form.
 */
package com.fenrofen.settings.ui.alarm

import com.fenberix.core.ui.numberpick.Hours

class HoursValueHandler(
    private val onValueChange: (String) -> Unit
) : (Hours) -> Unit {
    override fun invoke(it: Hours) {
        onValueChange(it.toString())
    }
}
