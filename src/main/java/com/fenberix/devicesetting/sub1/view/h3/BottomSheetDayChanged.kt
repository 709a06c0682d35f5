/*
 * Accepts a selected DayData and ignores it, taking no action.
 */
package com.fenberix.devicesetting.sub1.view.h3

private object BottomSheetDayChanged : (DayData) -> Unit{
    override fun invoke(it: DayData) {
    }

}
