/*
 * Adapts a next callback into a Function0 that forwards each call to it.
 */
package com.fenrofen.bind.screen

internal class FenrofenRingGuide2NextAction(
    private val next: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        next.invoke()
    }
}
