package com.fenberix.event.fenrofen

/**
 *
 * 描    述：美瑞设备绑定的结果
 */
data class FenrofenDeviceBindToAcmeResult(
    val success:Boolean,
    val deviceId:String? = null,
    val iotId:String? = null,
    val fenrofenDeviceTypeId:Int = -1
)
