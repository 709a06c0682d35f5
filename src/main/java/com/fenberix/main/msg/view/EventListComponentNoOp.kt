/*
 * No-argument callback with an empty body, so invoking it does nothing.
 */
package com.fenberix.main.msg.view

internal object EventListComponentNoOp : () -> Unit {
    override fun invoke() {
    }
}
