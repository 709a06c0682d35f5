package com.fenberix.main.mine.view

/**
 * A singleton no-argument callback; invoke has an empty body and does nothing.
 */
object MoreInfoRowAction : () -> Unit {
    override fun invoke() {
    }
}
