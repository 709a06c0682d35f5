/*
 * A singleton no-argument callback whose invocation deliberately does nothing at all.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object RegionEditPageNoOp1 : () -> Unit {
    override fun invoke() {}
}
