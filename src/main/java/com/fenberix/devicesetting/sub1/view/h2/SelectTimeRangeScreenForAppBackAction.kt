/*
 * Adapts a supplied no-argument lambda into a callable object holding nothing else.
 */
package com.fenberix.devicesetting.sub1.view.h2

/**
 * 调用时转发给 [onBack] 回调。
 */
internal class SelectTimeRangeScreenForAppBackAction(
    private val onBack: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onBack()
    }
}
