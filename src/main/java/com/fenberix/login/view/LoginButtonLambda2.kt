/*
 * Second no-argument singleton callback, likewise empty; invoke returns immediately.
 */
package com.fenberix.login.view

internal object LoginButtonLambda2 : () -> Unit {

    override fun invoke() {
    }
}
