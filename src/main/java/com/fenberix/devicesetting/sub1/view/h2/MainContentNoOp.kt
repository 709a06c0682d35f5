/*
 * A callback with no arguments and an empty body, so calls have no effect.
 */
package com.fenberix.devicesetting.sub1.view.h2

object MainContentNoOp : () -> Unit {
    override fun invoke() {

    }
}
