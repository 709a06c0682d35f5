/*
 * A single shared no-argument action that does nothing when invoked.
 */
package com.fenberix.main.videoplay

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
