/*
 * Handles one-time call pushes of type 4.
 */
package com.fenberix.push.handle

class OnceCallHandler : INotificationClickHandler {

    override fun canHandle(data: Map<String, Any?>): Boolean {
        val type = data["type"]?.toString() ?: "0"
        return type == "4"
    }

    override fun handle(data: Map<String, Any?>, checkForeground: Boolean) {
        // True lets the helper decide from app state and permissions, while false opens the call
        // screen directly.
        if (checkForeground) {
            OnceCallHelper.handle(data)
        } else {
            OnceCallHelper.goOnceCallActivity(data)
        }
    }

}
