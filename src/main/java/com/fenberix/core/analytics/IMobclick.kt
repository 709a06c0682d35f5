/*
 * Defines the analytics contract: init once, then report page start and end and events with
 * optional string parameters.
 */
package com.fenberix.core.analytics

import android.content.Context

interface IMobclick {
    fun init(context: Context)
    fun onPageStart(name: String)
    fun onPageEnd(name: String)
    fun onEvent(event: String)
    fun onEvent(event: String, params: Map<String, String>)
}
