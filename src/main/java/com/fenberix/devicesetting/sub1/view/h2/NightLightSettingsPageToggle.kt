/*
 * Takes a Boolean and discards it, so calls leave everything unchanged.
 */
package com.fenberix.devicesetting.sub1.view.h2

object NightLightSettingsPageToggle : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {

    }
}
