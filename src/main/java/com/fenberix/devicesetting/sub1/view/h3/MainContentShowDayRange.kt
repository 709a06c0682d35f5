/*
 * Forwards each invocation directly to the onShowDayRange callback it was given.
 */
package com.fenberix.devicesetting.sub1.view.h3

private class MainContentShowDayRange(
    val onShowDayRange :() -> Unit
) : () -> Unit{
    override fun invoke() {
        onShowDayRange()
    }

}
