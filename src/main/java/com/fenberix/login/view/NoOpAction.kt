/*
 * Zero-argument action whose invocation does nothing, for places that require a callback.
 */
package com.fenberix.login.view

private object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
