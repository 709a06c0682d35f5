/*
 * Wraps a Boolean callback and passes each flag through to it unchanged.
 */
package com.fenberix.devicesetting.sub1.vm

class LightModelCallback(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        callback(p1)
    }
}
