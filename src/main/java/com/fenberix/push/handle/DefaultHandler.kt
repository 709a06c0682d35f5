/*
 * Fallback handler that sends any payload with a url through AcmeRouter; the url value must be a
 * String.
 */
package com.fenberix.push.handle

import com.fenberix.core.router.AcmeRouter

class DefaultHandler : INotificationClickHandler {

    override fun canHandle(data: Map<String, Any?>): Boolean =
        data["url"] != null

    override fun handle(data: Map<String, Any?>, checkForeground: Boolean) {
        data["url"]?.let {
            AcmeRouter.go(it as String)
        }
    }


}
