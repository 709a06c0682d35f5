/*
 * Adapts a date-switch callback so that invoking it simply runs loadFinish.
 */
package com.fenberix.main.videoplay.vm

internal class WrappedOnDateSwitchLoadFinish(
    private val loadFinish: () -> Unit
) : () -> Unit {
    override fun invoke() {
        loadFinish.invoke()
    }
}
