/*
 * No-op callback object; invoking it does nothing and returns Unit.
 */
package com.fenberix.devicesetting.sub1.view.h2

private object CameraLensCoveredScreenAction : () -> Unit {
    override fun invoke() {}
}
