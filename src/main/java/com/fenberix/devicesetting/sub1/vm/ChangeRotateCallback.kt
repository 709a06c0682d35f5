/*
 * Takes the result flag of a rotate change and ignores it.
 */
package com.fenberix.devicesetting.sub1.vm

object ChangeRotateCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
