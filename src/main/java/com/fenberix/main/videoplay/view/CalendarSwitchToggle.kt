/*
 * Adapts a no-argument click into a single call that toggles the calendar switch on the page view
 * model.
 */
package com.fenberix.main.videoplay.view

import com.fenberix.main.videoplay.vm.PlayPageViewModel

// 日历开关点击，转发到 PageVM。
private class CalendarSwitchToggle(
    private val pageVM: PlayPageViewModel,
) : () -> Unit {
    override fun invoke() {
        pageVM.toggleCalendarSwitch()
    }
}
