/*
 * Reads the State on each call, so the newest delegate always runs.
 */
package com.fenberix.player.core

import androidx.compose.runtime.State

class StartLiveCallback(private val startLiveDelegate: State<() -> Unit>) : () -> Unit {
    override fun invoke() {
        startLiveDelegate.value.invoke()
    }
}
