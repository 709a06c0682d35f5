package com.fenberix.core.ui.thirdparty.calendar

/**
 * Callback with no parameters whose invoke does nothing when called.
 */
object ExpandableCalendarInternalNoOp : () -> Unit {
    override fun invoke() {}
}
