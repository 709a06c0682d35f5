/*
 * Calls stopPtzControl on the view model, the stop counterpart to the direction starters in _1_17
 * through _1_20.
 */
package com.fenrofen.live.landscape

import com.fenrofen.live.FenrofenLivePlayerViewModel

internal class LandScapeDevicePlayKt_LandScapeDevicePlay_1_21(private val viewModel: FenrofenLivePlayerViewModel) :
    Function0<Unit> {
    override fun invoke() {
        viewModel.stopPtzControl()
    }
}
