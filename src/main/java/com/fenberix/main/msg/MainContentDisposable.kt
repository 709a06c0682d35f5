/*
 * Result of a DisposableEffect that removes the view model from the lifecycle's observers when the
 * effect leaves composition.
 */
package com.fenberix.main.msg

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import com.fenberix.main.msg.data.MsgTabViewModel

class MainContentDisposable(
    private val lifecycle: Lifecycle,
    private val viewModel: MsgTabViewModel,

    ): DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(viewModel)

    }
}
