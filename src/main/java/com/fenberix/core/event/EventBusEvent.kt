/*
 * Closed set of event payloads: one carrying text and two carrying an optional JSON object.
 */
package com.fenberix.core.event

import com.alibaba.fastjson.JSONObject

sealed class EventBusEvent {
    class PushMsg(val content: String) : EventBusEvent()
    class SDCardPlug(val data: JSONObject?) : EventBusEvent()
    class SDCardPlugInner(val data: JSONObject?) : EventBusEvent()
}
