/*
 * Takes a CheckLineData argument and discards it without any effect.
 */
package com.fenberix.devicesetting.sub1.view.h2

object NightLightSettingsPageCheckLine : (CheckLineData) -> Unit {
    override fun invoke(p1: CheckLineData) {

    }
}
