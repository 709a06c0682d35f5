/*
 * A callback with no arguments that does nothing when it is invoked.
 */
package com.fenberix.devicesetting.sub1.vm

object CompleteTimeRangeCallback : () -> Unit {
    override fun invoke() {}
}
