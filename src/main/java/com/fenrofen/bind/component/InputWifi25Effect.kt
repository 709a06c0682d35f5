/*
 * Disposable-effect body that ties a lifecycle observer to a composable's lifetime. On entry it
 * registers an observer that forwards ON_RESUME to the view model, and the dispose result it
 * returns unregisters that observer.
 */
package com.fenrofen.bind.component

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel

class InputWifi25Effect(private val lifecycle: Lifecycle, private val viewModel: FenrofenWifiConfigViewModel) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Notify the view model each time the screen resumes; the observer is removed on dispose.
        val lifecycleObserver = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> viewModel.resume()
                    else -> {}
                }
            }
        }
        // A standard lifecycle registry replays events to a new observer until it reaches the
        // current state, so if the lifecycle is already resumed, resume() runs right after the
        // observer is added.
        lifecycle.addObserver(lifecycleObserver)
        return scope.onDispose {
            lifecycle.removeObserver(lifecycleObserver)
        }
    }
}
