/*
 * Callback interface that reports whether something succeeded, together with a message.
 */
package com.fenberix.login.vm

interface UMCallbackListener {
    fun onCallback(success: Boolean, msg: String)
}
