package com.fenberix.login.view

// No-op action callback.
object EmptyContent : () -> Unit {
    /**
     * Empty body; this one shared object serves wherever a do-nothing callback is required.
     */
    override fun invoke() {
    }
}
