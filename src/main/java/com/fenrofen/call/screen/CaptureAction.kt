/*
 * No-argument callback that passes each call on to the capture function.
 */
package com.fenrofen.call.screen

internal class CaptureAction(private val capture: () -> Unit) : () -> Unit {
    override fun invoke() {
        capture.invoke()
    }
}
