/*
 * Adapts a supplied no-argument lambda into a callable object, keeping no other state.
 */
package com.fenberix.devicesetting.sub1.view.h2

/**
 * 调用时转发给 [onTimeEdit] 回调。
 */
internal class AppPushSettingsContentAction(
    private val onTimeEdit: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onTimeEdit()
    }
}
