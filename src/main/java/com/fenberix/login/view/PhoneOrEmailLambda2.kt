/*
 * Singleton no-argument callback with an empty invoke body.
 */
package com.fenberix.login.view

internal object PhoneOrEmailLambda2 : () -> Unit {

    override fun invoke() {
    }
}
