package com.fenberix.event

// 添加设备分组
class AddDeviceGroupEvent
