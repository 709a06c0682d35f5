package com.fenberix.player.biz.live

/**
 * 开始播放时启动的空协程任务
 */
internal suspend fun LivePlayerViewModel.startPlayDone() {
}
