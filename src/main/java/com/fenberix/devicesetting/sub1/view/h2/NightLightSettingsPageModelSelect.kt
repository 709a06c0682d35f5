/*
 * Accepts a NightModelItem and ignores it, so invoking it does nothing.
 */
package com.fenberix.devicesetting.sub1.view.h2

object NightLightSettingsPageModelSelect : (NightModelItem) -> Unit {
    override fun invoke(p1: NightModelItem) {
    }
}
