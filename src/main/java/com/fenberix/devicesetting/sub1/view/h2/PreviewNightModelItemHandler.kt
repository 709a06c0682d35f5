/*
 * Shared callback object taking a NightModelItem, which it ignores, doing nothing when invoked.
 */
package com.fenberix.devicesetting.sub1.view.h2

object PreviewNightModelItemHandler : (NightModelItem) -> Unit {
    override fun invoke(item: NightModelItem) {
    }
}
