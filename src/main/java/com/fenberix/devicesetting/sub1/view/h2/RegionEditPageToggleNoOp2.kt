/*
 * A singleton Boolean callback that ignores its value and does nothing.
 */
package com.fenberix.devicesetting.sub1.view.h2

internal object RegionEditPageToggleNoOp2 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}
