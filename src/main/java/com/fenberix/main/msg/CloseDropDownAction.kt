/*
 * Closes the event filter drop-down by resetting its shared state flag to 0.
 */
package com.fenberix.main.msg

import androidx.compose.runtime.MutableState

private class CloseDropDownAction(private val showEventFilterDropDown: MutableState<Int>) :
    () -> Unit {
    override fun invoke() {
        showEventFilterDropDown.value = 0
    }
}
