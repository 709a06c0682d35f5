package com.fenberix.devicesetting.sub1.view.h2

/**
 * Shared singleton; the Float argument is ignored, no range applied.
 */
object NightLightSettingsPageIntensity : (Float) -> Unit {
    override fun invoke(p1: Float) {

    }
}
