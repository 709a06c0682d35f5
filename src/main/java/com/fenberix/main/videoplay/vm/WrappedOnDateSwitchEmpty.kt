/*
 * A shared date-switch callback that does nothing when invoked.
 */
package com.fenberix.main.videoplay.vm

internal object WrappedOnDateSwitchEmpty : () -> Unit {
    override fun invoke() {
        //空
    }
}
