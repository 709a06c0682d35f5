/*
 * Click handler for the landscape player whose invocation has no effect.
 */
package com.fenberix.main.videoplay.view

// 横屏播放器的空点击。
private object LandscapeCardPlayerNoOpClick : () -> Unit {
    override fun invoke() = Unit
}
