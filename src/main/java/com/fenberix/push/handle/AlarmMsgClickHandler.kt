/*
 * Opens the playback screen for an alarm event push when the payload carries eventId and iotId as
 * strings and has a type of 1.
 */
package com.fenberix.push.handle

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter

class AlarmMsgClickHandler : INotificationClickHandler {

    override fun canHandle(data: Map<String, Any?>): Boolean {
        val eventId = data["eventId"] as String?
        val iotId = data["iotId"] as String?
        val type = data["type"]?.toString() ?: "0"
        // The type is compared as text, so 1 and "1" both match, while a missing type becomes "0"
        // and is rejected.
        return eventId != null && iotId != null && type == "1"
    }

    override fun handle(data: Map<String, Any?>, checkForeground: Boolean) {
            val eventId = data["eventId"] as String?
            val iotId = data["iotId"] as String?
            ARouter.getInstance().build("/playcallback/activity")
                .withString("iotId", iotId)
                .withBoolean("needAuth", true)
                .withString(
                    "acmeEventId",
                    eventId
                )
                .withBoolean("fromNotice", true)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation()
    }

}
