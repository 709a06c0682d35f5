package com.fenberix.devicesetting.viewmodel

import com.acme.service.IotResponse
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.iot.LinkVisualApi

import network.AcmeGateWay

/**
 * @param alarmTime 事件闹钟录制时间
 */
private suspend fun bindEventToDevice(iotId: String, alarmTime: Int): Boolean {
    // 1. 绑定预置策略
    val netPlan = AcmeGateWay.net(LinkVisualApi::class.java)
        .setEventRecordPlan("record", 5, alarmTime, 1)
    if (netPlan.success) {

        // If data is not a JSONObject or has no planId, this returns false without making the bind
        // request.
        val temp = (netPlan.data as? JSONObject)?.getString("planId") ?: return false
        // 2. 设备关联预置策略
        return AcmeGateWay.net(LinkVisualApi::class.java)
            .bindDeviceToEventRecordPlan(temp, iotId).success
    }
    // Plan creation failed, so the device is never bound to a plan.
    return false
}

private suspend fun unBindEvent(iotId: String): IotResponse {
    return AcmeGateWay.net(LinkVisualApi::class.java)
        .unBindEventRecord(iotId)
}
