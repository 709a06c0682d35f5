/*
 * A singleton no-argument callback whose invoke body is empty, so calls have no effect.
 */
package com.fenberix.main.mine.view

object MineHeadAction3 : () -> Unit {
    override fun invoke() {
    }
}
