/*
 * Wraps the supplied no-argument callback so that each invocation calls it once.
 */
package com.fenberix.main.videoplay.view

// 横屏底部 DateLabel 的点击回调，转发给 onDateLabelClick。
private class DateLabelClickCallback(
    private val onDateLabelClick: () -> Unit,
) : () -> Unit {
    override fun invoke() = onDateLabelClick()
}
