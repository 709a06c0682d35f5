/*
 * Answers a page event named CancelAccountEvent by posting a CancelAccountEvent on the default
 * EventBus and returning "success".
 */
package com.fenberix.web.handler

import com.alibaba.fastjson.JSONObject
import com.fenberix.event.CancelAccountEvent
import com.fenberix.lib.Logger
import org.greenrobot.eventbus.EventBus

class CancelAccountEventHandler : IJsBridgeEventHandler {
    private val logTag: String = "jdoe->CancelAccountEventHandler"
    override fun canHandle(event: JSONObject): Boolean {
        // Only an exact name match counts; a missing eventName never matches.
        return (event.getString("eventName") == "CancelAccountEvent")
    }

    override fun handleEvent(event: JSONObject): String? {
        Logger.info("$logTag handleEvent: $event")
        EventBus.getDefault().post(CancelAccountEvent())
        return "success"
    }
}
