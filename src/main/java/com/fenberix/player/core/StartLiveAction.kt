/*
 * Reads the State at call time, so the latest startLive callback runs.
 */
package com.fenberix.player.core

import androidx.compose.runtime.State

internal fun startLiveAction(startLive: State<() -> Unit>): () -> Unit = {
    startLive.value()
}
