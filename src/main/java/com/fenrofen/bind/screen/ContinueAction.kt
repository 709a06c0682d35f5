/*
 * Adapts a lambda into a Function0 whose invoke simply forwards to next.
 */
package com.fenrofen.bind.screen

internal class ContinueAction(private val next: ()->Unit): Function0<Unit> {
    override fun invoke() {
        next()
    }

}
