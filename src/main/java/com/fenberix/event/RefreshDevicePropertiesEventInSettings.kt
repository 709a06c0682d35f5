package com.fenberix.event

// 刷新设备设置主页设备属性
class RefreshDevicePropertiesEventInSettings
