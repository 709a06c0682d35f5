/*
 * Callback for Coil image painter state changes that logs only load failures, together with their
 * throwable.
 */
package com.fenberix.main.mine.view

import coil.compose.AsyncImagePainter

import com.fenberix.lib.Logger

object PersonalInfoRowImageStateListener : (AsyncImagePainter.State) -> Unit {
    override fun invoke(state: AsyncImagePainter.State) {
        // Every other state reaches the empty branch and is ignored.
        when (state) {
            is AsyncImagePainter.State.Error -> Logger.info("devuser image state=${state.result.throwable}")
            else -> {}
        }
    }
}
