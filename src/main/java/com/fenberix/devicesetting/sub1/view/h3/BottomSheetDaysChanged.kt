/*
 * Accepts a list of DayData and ignores it, taking no action.
 */
package com.fenberix.devicesetting.sub1.view.h3

private object BottomSheetDaysChanged : (List<DayData>) -> Unit{
    override fun invoke(it: List<DayData>) {
    }

}
