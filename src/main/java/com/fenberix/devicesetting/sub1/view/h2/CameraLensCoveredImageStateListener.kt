/*
 * Logs the throwable of a Coil image load only when the painter state is Error; other states are
 * ignored.
 */
package com.fenberix.devicesetting.sub1.view.h2

import coil.compose.AsyncImagePainter

import com.fenberix.lib.Logger

private object CameraLensCoveredImageStateListener : (AsyncImagePainter.State) -> Unit {
    override fun invoke(p1: AsyncImagePainter.State) {
        if (p1 is AsyncImagePainter.State.Error) {
            Logger.info("devuser image state=${p1.result.throwable}")
        }
    }
}
