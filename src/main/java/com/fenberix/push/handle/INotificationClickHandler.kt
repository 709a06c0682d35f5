/*
 * Contract for click handlers: canHandle tests a payload, and handle acts on it.
 */
package com.fenberix.push.handle

interface INotificationClickHandler {

    fun canHandle(data: Map<String, Any?>): Boolean

    fun handle(data: Map<String, Any?>, checkForeground: Boolean = true)

}
