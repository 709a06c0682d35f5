/*
 * No-argument callback for the landscape bottom time ruler that does nothing.
 */
package com.fenberix.main.videoplay.view

// 横屏底部时间尺的空回调。
private object LandscapeBottomTimeRulerNoOp : () -> Unit {
    override fun invoke() = Unit
}
