/*
 * Player event handler that accepts every CloudPlayerEvent and ignores it.
 */
package com.fenberix.main.videoplay.view

// 竖屏卡片播放事件的空实现。
private object ComposeCardPlayerEventNoOp : (CloudPlayerEvent) -> Unit {
    override fun invoke(event: CloudPlayerEvent) = Unit
}
