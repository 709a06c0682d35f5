/*
 * Landscape player event handler that accepts any CloudPlayerEvent and discards it.
 */
package com.fenberix.main.videoplay.view

// 横屏播放事件的空实现。
private object LandscapeCardPlayerEventNoOp : (CloudPlayerEvent) -> Unit {
    override fun invoke(event: CloudPlayerEvent) = Unit
}
