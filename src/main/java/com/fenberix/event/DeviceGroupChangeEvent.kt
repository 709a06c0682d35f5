package com.fenberix.event

// 设备分组变动
class DeviceGroupChangeEvent
