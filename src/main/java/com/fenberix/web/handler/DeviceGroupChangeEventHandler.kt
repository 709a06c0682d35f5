/*
 * Answers a page event named DeviceGroupChangeEvent by posting a DeviceGroupChangeEvent on the
 * default EventBus and returning "success".
 */
package com.fenberix.web.handler

import com.alibaba.fastjson.JSONObject
import com.fenberix.event.DeviceGroupChangeEvent
import org.greenrobot.eventbus.EventBus

class DeviceGroupChangeEventHandler : IJsBridgeEventHandler {
    override fun canHandle(event: JSONObject): Boolean {
        return event.getString("eventName") == "DeviceGroupChangeEvent"
    }

    override fun handleEvent(event: JSONObject): String? {
        EventBus.getDefault().post(DeviceGroupChangeEvent())
        return "success"
    }
}
