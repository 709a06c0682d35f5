package com.fenberix.main.mine.view

/**
 * A singleton no-argument callback whose invoke does nothing when called.
 */
object SecurityDiagramAction : () -> Unit {
    override fun invoke() {
    }
}
