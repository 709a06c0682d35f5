/*
 * Accepts an end time in seconds and ignores it, taking no action.
 */
package com.fenberix.devicesetting.sub1.view.h3

private object MainContentEndSecondsChanged : (Int) -> Unit{
    override fun invoke(seconds: Int) {
    }

}
