/*
 * Handles cloud storage success events from the page. canHandle accepts the start-up and paid
 * events, and for any event carrying an iotId it starts a background attempt to bind a record plan
 * to that device. handleEvent posts start-up and refresh events on the EventBus: right away for
 * start-up, after a delay for payment.
 */
package com.fenberix.web.handler

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.iot.LinkVisualApi
import com.fenberix.event.DeviceCloudStorageStartUpSuccessEvent
import com.fenberix.event.RefreshDevicePropertiesEventInSettings
import com.fenberix.lib.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus

class DeviceCloudStorageOpenSuccessEventHandler : IJsBridgeEventHandler {
    companion object {
        val TAG = "DeviceCloudStorageOpenSuccessEventHandler"
    }

    /**
     * Runs three calls in order: check for an existing binding, create a plan, then bind it. Any
     * failed step ends the attempt quietly, and only a successful bind is logged.
     */
    private suspend fun tryBindEventPlanIdToDevice(iotId:String){
        val api = AcmeGateWay.net(LinkVisualApi::class.java)
        val bindResponse = api.queryBindPlanIdByIotId(iotId)
        // A successful query means the device is already bound, so no new plan is made.
        if (bindResponse.success) {
            return
        }
        val api2 = AcmeGateWay.net(LinkVisualApi::class.java)
        val response = api2.setEventRecordPlan("record",5,15,1)
        if(!response.success){
            return
        }
        val planData = response.data
        // Only a fastjson JSONObject payload can yield a planId; any other data type ends the
        // attempt.
        val planJsonObject = if (planData is JSONObject) planData else null
        val planId = planJsonObject?.getString("planId") ?: return
        val api3 = AcmeGateWay.net(LinkVisualApi::class.java)
        val hResponse = api3.bindDeviceToEventRecordPlan(planId, iotId)
        if (hResponse.success){
            Logger.info(TAG,"Bind Plan with iotId:$iotId success")
        }

    }
    override fun canHandle(event: JSONObject): Boolean {
        // Any event whose payload carries an iotId triggers a plan binding attempt for that device
        val pJsonObj = event.getJSONObject("payload")
        // A missing payload or iotId gives "", which skips the binding launch.
        val iotId:String = pJsonObj?.getString("iotId") ?: ""
        if(!TextUtils.isEmpty(iotId)){
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    tryBindEventPlanIdToDevice(iotId)
                } catch (e: Exception) {
                    Logger.info(TAG, "Bind Plan with iotId:$iotId failed: ${e.message}")
                }
            }
        }

        return event.getString("eventName") == "DeviceCloudStorageStartUpSuccess" || event.getString("eventName") == "DeviceCloudStoragePaidSuccess"
    }

    override fun handleEvent(event: JSONObject): String? {
        if(event.getString("eventName") == "DeviceCloudStoragePaidSuccess") {
            CoroutineScope(Dispatchers.IO).launch {
                // The paid path waits 4000 ms before posting, but "success" is returned at once.
                // Both paths post the same two events in the same order.
                delay(4000)
                EventBus.getDefault().post(DeviceCloudStorageStartUpSuccessEvent())
                EventBus.getDefault().post(RefreshDevicePropertiesEventInSettings())
            }
        }else{
            EventBus.getDefault().post(DeviceCloudStorageStartUpSuccessEvent())
            EventBus.getDefault().post(RefreshDevicePropertiesEventInSettings())
        }

        return "success"
    }
}
