/*
 * No-op callback object; invoking it does nothing and returns Unit.
 */
package com.fenberix.devicesetting.sub1.view.h2

private object CameraLensCoveredPageAction3 : () -> Unit {
    override fun invoke() {}
}
