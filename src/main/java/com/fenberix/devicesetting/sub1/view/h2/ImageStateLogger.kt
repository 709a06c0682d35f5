/*
 * Watches image-painter state changes and logs the throwable only when a load ends in the Error
 * state.
 */
package com.fenberix.devicesetting.sub1.view.h2

import coil.compose.AsyncImagePainter
import com.fenberix.lib.Logger

internal object ImageStateLogger : (AsyncImagePainter.State) -> Unit {
    override fun invoke(state: AsyncImagePainter.State) {
        // Loading, success and empty states pass through silently.
        if (state is AsyncImagePainter.State.Error) {
            Logger.info("devuser image state=${state.result.throwable}")
        }
    }
}
