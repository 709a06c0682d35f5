/*
 * Dispatches a notification click to the first registered handler, in insertion order, whose
 * canHandle accepts the payload.
 */
package com.fenberix.push.handle

import java.util.ArrayList
import java.util.Collections

object Handlers {

    val handlers: MutableList<INotificationClickHandler> =
        Collections.synchronizedList(ArrayList<INotificationClickHandler>())

    init {
        handlers.add(AlarmMsgClickHandler())
        handlers.add(OnceCallHandler())
        handlers.add(DeviceInteractWithAppHandler())
        // Registered last as the fallback, so a payload with type 4 and a url goes to
        // OnceCallHandler.
        handlers.add(DefaultHandler())
    }

    fun handle(data: Map<String, Any?>, checkForeground: Boolean = true) {
        for (h in handlers) {
            if (h.canHandle(data)) {
                h.handle(data, checkForeground)
                return
            }
        }
    }

}
