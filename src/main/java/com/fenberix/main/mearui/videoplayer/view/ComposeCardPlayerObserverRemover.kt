/*
 * Cleanup result for a Compose DisposableEffect: when the effect is disposed, it removes the card
 * player view model from the lifecycle's observers so it stops receiving lifecycle events.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel

private class ComposeCardPlayerObserverRemover(
    private val lifecycle: Lifecycle,
    private val cardPlayerViewModel: CardPlayerViewModel
) : DisposableEffectResult {

    override fun dispose() {
        lifecycle.removeObserver(cardPlayerViewModel)
    }
}
