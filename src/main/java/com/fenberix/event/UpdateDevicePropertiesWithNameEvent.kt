package com.fenberix.event

import com.alibaba.fastjson.JSONObject

/**
 * 更新设备属性事件,结果中带设备属性字段
 */
data class UpdateDevicePropertiesWithNameEvent(var groupId:String,var deviceId:String,var result: JSONObject = JSONObject())
