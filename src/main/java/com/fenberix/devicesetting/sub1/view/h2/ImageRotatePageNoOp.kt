/*
 * A stateless no-argument callback that does nothing when invoked.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object ImageRotatePageNoOp : () -> Unit {
    override fun invoke() {
    }
}
