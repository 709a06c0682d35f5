/*
 * No-argument callback that simply invokes the wrapped onDateLabelClick lambda each time it runs.
 */
package com.fenberix.main.mearui.videoplayer.view

/** 点击转发给传入的 onDateLabelClick。 */
private class DateLabelClickForwarder(
    private val onDateLabelClick: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onDateLabelClick.invoke()
    }
}
