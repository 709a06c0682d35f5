/*
 * Accepts a list of TimeRangeData and ignores it, taking no action.
 */
package com.fenberix.devicesetting.sub1.view.h3

private object MainContentRangesChanged : (List<TimeRangeData>) -> Unit{
    override fun invoke(it: List<TimeRangeData>) {
    }

}
