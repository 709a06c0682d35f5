/*
 * Forwards every analytics call to a single UMengMobclick delegate and derives launch timing
 * events. appStartTime is a plain stored value. Assigning appEndTime, mainStartTime or
 * loginStartTime immediately sends an event whose duration is the assigned value minus
 * appStartTime, so the start time has to be set first.
 */
package com.fenberix.core.analytics

import android.content.Context

object Mobclicker : IMobclick {
    private val delegate: IMobclick = UMengMobclick()
    var appStartTime: Long = 0
    var appEndTime: Long = 0
        set(value) {
            field = value
            // Example: with appStartTime 1000 and value 1450 the event carries duration "450"; if
            // appStartTime is still 0, the duration is the raw clock reading.
            onEvent(
                "cm.0.0.launchTime",
                mutableMapOf("action" to "other", "duration" to "${value - appStartTime}")
            )
        }
    internal var mainStartTime: Long = 0
        set(value) {
            field = value
            onEvent(
                "cm.0.0.launch2live",
                mutableMapOf("action" to "other", "duration" to "${value - appStartTime}")
            )
        }
    internal var loginStartTime: Long = 0
        set(value) {
            field = value
            onEvent(
                "cm.0.0.launch2login",
                mutableMapOf("action" to "other", "duration" to "${value - appStartTime}")
            )
        }

    override fun init(context: Context) {
        delegate.init(context)
    }

    override fun onPageStart(name: String) {
        delegate.onPageStart(name)
    }

    override fun onPageEnd(name: String) {
        delegate.onPageEnd(name)
    }

    override fun onEvent(event: String) {
        delegate.onEvent(event)
    }

    override fun onEvent(event: String, params: Map<String, String>) {
        delegate.onEvent(event, params)
    }


}
