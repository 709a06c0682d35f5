/*
 * Start-play action whose invocation does nothing and returns Unit.
 */
package com.fenberix.player.core

/**
 * 空操作。
 */
internal class EmptyStartPlay {
    suspend operator fun invoke() = Unit
}
