/*
 * Extension that only delegates to fetchCurrentDeviceProperties, with no logic of its own.
 */
package com.fenberix.player.biz.live

/**
 * 第一帧展示后，再去获取对应设备的属性
 */
internal suspend fun LivePlayerViewModel.fetchPropertiesAfterFirstFrame() {
    fetchCurrentDeviceProperties()
}
