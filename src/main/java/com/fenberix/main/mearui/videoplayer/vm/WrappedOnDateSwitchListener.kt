package com.fenberix.main.mearui.videoplayer.vm

/**
 * Wraps loadFinish as a no-argument function value that just runs it.
 */
class WrappedOnDateSwitchListener(private val loadFinish: () -> Unit) :()->Unit {
    override operator fun invoke() {
        loadFinish()
    }

}
