/*
 * Serves as the cleanup result of a Compose DisposableEffect. On disposal it logs, asks the view
 * model to auto-pause the current device and cancel its stop job, then unregisters the observer
 * from the lifecycle owner.
 */
package com.fenberix.main.device

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.fenberix.lib.Logger
import com.fenberix.player.core.DeviceGroupViewModel
import com.fenberix.player.core.TAG

class DeviceShowDisposable(
    private var viewModel: DeviceGroupViewModel,
    private var lifecycleOwner: LifecycleOwner,
    private var lifecycleObserver: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        Logger.info(TAG, "onDispose")
        viewModel.autoPauseCurrentPlayDeviceAndCancelPlayStopJob()
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }
}
