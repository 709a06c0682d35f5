/*
 * Shared no-argument callback singleton; invoking it has no effect.
 */
package com.fenberix.login.view

internal object LoginButtonLambda1 : () -> Unit {

    override fun invoke() {
    }
}
