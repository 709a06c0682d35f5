/*
 * Wraps the page view model as a no-argument callback that toggles its calendar switch on each
 * invocation.
 */
package com.fenberix.main.mearui.videoplayer.view

import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel

/**
 * 切换日历开关。
 */
private class CalendarSwitchToggler(
    private val pageVM: PlayPageViewModel
) : () -> Unit {

    override fun invoke() {
        pageVM.toggleCalendarSwitch()
    }
}
