/*
 * Parameterless callback that calls the live player view model's switchLive with false.
 */
package com.fenrofen.live.landscape

import com.fenrofen.live.FenrofenLivePlayerViewModel

internal class SwitchLiveAction(
    private val viewModel: FenrofenLivePlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.switchLive(false)
    }
}
