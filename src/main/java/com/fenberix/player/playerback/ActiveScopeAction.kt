/*
 * Runs a wrapped suspending action only while the given coroutine scope is still active.
 */
package com.fenberix.player.playerback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class ActiveScopeAction(private val action: suspend () -> Unit) {
    suspend fun runIfActive(scope: CoroutineScope) {
        if (scope.isActive) {
            action()
        }
    }
}
