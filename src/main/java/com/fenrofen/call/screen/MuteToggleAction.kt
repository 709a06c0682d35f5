/*
 * No-argument callback that passes each call on to the toggleMute function.
 */
package com.fenrofen.call.screen

internal class MuteToggleAction(private val toggleMute: () -> Unit) : () -> Unit {
    override fun invoke() {
        toggleMute.invoke()
    }
}
