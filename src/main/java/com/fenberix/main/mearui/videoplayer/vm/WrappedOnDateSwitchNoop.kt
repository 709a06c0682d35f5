package com.fenberix.main.mearui.videoplayer.vm

/**
 * A no-argument function value that does nothing when invoked.
 */
object WrappedOnDateSwitchNoop:()->Unit {
    override operator fun invoke() {

    }
}
