/*
 * A callback that takes no arguments; invoking it has no effect.
 */
package com.fenberix.devicesetting.sub1.view.h2

object EnvironmentLightItemNoOp : () -> Unit {
    override fun invoke() {
    }
}
