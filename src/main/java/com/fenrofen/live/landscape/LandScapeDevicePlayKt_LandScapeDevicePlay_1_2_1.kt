/*
 * Each invocation calls previewCapture on the view model, passing no arguments and returning
 * nothing.
 */
package com.fenrofen.live.landscape

import com.fenrofen.live.FenrofenLivePlayerViewModel

internal class LandScapeDevicePlayKt_LandScapeDevicePlay_1_2_1(private val viewModel: FenrofenLivePlayerViewModel) :
    Function0<Unit> {
    override fun invoke() {
        viewModel.previewCapture()
    }
}
