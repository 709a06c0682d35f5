/*
 * Takes the result flag of an accuracy change and ignores it.
 */
package com.fenberix.devicesetting.sub1.vm

object ChangeAccuracyCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
