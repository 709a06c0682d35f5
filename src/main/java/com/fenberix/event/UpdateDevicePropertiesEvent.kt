package com.fenberix.event

/**
 * 更新设配属性事件
 */
data class UpdateDevicePropertiesEvent(var deviceId:String,var nickName:String = "")
