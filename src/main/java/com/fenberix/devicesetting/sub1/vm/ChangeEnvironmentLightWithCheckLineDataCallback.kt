/*
 * Takes the result flag of this environment light change and ignores it.
 */
package com.fenberix.devicesetting.sub1.vm

object ChangeEnvironmentLightWithCheckLineDataCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
