/*
 * Wraps a full-screen callback in a lambda that only forwards the call.
 */
package com.fenberix.player.core

internal fun fullScreenAction(fullScreen: () -> Unit): () -> Unit = {
    fullScreen()
}
