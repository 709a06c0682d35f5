/*
 * Result of a Compose DisposableEffect. When the effect leaves composition or its keys change, it
 * removes the card player view model from the lifecycle's observers.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle

import com.fenberix.main.videoplay.vm.CardPlayerViewModel

// 释放时把 ViewModel 从 lifecycle 的 observer 中移除。
private class ObserverRemovalEffect(
    private val lifecycle: Lifecycle,
    private val cardPlayerViewModel: CardPlayerViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(cardPlayerViewModel)
    }
}
