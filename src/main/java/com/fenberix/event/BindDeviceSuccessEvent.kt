package com.fenberix.event

// 绑定设备成功
class BindDeviceSuccessEvent
