package com.fenberix.event.fenrofen

import com.alibaba.fastjson.JSONObject

/**
 *
 * 描    述：美瑞设备绑定成功
 */
data class FenrofenDeviceBindSuccessEvent(var json:JSONObject)
