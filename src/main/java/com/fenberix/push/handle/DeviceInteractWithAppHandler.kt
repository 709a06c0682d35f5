/*
 * Groups device-to-app interaction pushes of type 9 and passes each one to the first nested
 * handler whose canHandle accepts it.
 */
package com.fenberix.push.handle

import java.util.ArrayList
import java.util.Collections

class DeviceInteractWithAppHandler : INotificationClickHandler {

    val handlers = Collections.synchronizedList(ArrayList<INotificationClickHandler>())

    init {
        handlers.add(DeviceNotifyChangeWorkMode())
    }

    override fun canHandle(data: Map<String, Any?>): Boolean {
        val type = data["type"]?.toString() ?: "0"
        return type == "9"
    }

    /**
     * If no nested handler matches, nothing happens, and the outer dispatcher has already stopped
     * at this handler.
     */
    override fun handle(data: Map<String, Any?>, checkForeground: Boolean) {
        for (h in handlers) {
            if (h.canHandle(data)) {
                h.handle(data, checkForeground)
                return
            }
        }
    }

}
