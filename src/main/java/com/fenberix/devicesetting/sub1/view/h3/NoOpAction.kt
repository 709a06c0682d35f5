/*
 * Supplies a function object that does nothing when called.
 */
package com.fenberix.devicesetting.sub1.view.h3

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // no operation
    }
}
