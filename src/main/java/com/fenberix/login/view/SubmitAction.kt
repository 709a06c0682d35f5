/*
 * Wraps a submit callback as a click action that calls it unchanged.
 */
package com.fenberix.login.view

private class SubmitAction(
    private val onSubmit: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onSubmit()
    }
}
