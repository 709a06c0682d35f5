/*
 * A singleton no-argument callback; calling invoke performs no work and returns Unit.
 */
package com.fenberix.main.mine.view

object MineHeadAction2 : () -> Unit {
    override fun invoke() {
    }
}
