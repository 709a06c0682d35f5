/*
 * Singleton Boolean callback; invoke ignores the show flag entirely.
 */
package com.fenberix.login.view

internal object PwdInputTextLambda2 : (Boolean) -> Unit {

    override fun invoke(show: Boolean) {
    }
}
