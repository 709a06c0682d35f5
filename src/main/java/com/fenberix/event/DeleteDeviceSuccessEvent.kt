package com.fenberix.event

// 删除设备成功
data class DeleteDeviceSuccessEvent(
    val deviceId: String
)
