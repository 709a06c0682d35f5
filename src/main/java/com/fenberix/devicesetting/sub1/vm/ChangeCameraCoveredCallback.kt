/*
 * Takes the result flag of a camera-covered change and ignores it.
 */
package com.fenberix.devicesetting.sub1.vm

object ChangeCameraCoveredCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {}
}
