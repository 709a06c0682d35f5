/*
 * Wraps the back callback as a Function0 that forwards each call to it unchanged.
 */
package com.fenrofen.bind.component

class InputWifi252Back(private val back: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        back()
    }
}
