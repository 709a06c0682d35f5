package com.fenberix.push

import com.fenberix.push.handle.Handlers

class HandleNotificationClick {
    companion object {
        val logTag = "devtag->VideoPlayCallback->notify"

        /**
         * A null payload is ignored; checkForeground defaults to true and is passed to Handlers.
         */
        fun handle(data: Map<String, Any>?, checkForeground: Boolean = true) {
            data?.apply {
                Handlers.handle(this, checkForeground)
            }
        }
    }
}
