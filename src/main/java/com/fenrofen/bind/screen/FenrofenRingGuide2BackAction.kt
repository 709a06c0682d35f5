/*
 * Adapts a back callback into a Function0 that forwards each call to it.
 */
package com.fenrofen.bind.screen

internal class FenrofenRingGuide2BackAction(
    private val back: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        back.invoke()
    }
}
