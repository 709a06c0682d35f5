package com.fenberix.event

// 设备启用云存储成功
class DeviceCloudStorageStartUpSuccessEvent
