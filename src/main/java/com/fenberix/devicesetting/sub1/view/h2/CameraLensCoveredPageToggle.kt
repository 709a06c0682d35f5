/*
 * No-op Boolean callback; the passed value is discarded and nothing happens.
 */
package com.fenberix.devicesetting.sub1.view.h2

private object CameraLensCoveredPageToggle : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
