/*
 * Singleton String callback whose invoke discards the given text.
 */
package com.fenberix.login.view

internal object PwdInputTextLambda3 : (String) -> Unit {

    override fun invoke(it: String) {
    }
}
