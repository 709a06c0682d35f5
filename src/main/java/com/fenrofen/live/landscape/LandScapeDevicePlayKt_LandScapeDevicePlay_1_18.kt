/*
 * Starts PTZ control in the TOP direction through the view model;
 * LandScapeDevicePlayKt_LandScapeDevicePlay_1_21 supplies the matching stopPtzControl call.
 */
package com.fenrofen.live.landscape

import com.fenrofen.live.FenrofenLivePlayerViewModel

internal class LandScapeDevicePlayKt_LandScapeDevicePlay_1_18(private val viewModel: FenrofenLivePlayerViewModel) :
    Function0<Unit> {

    override fun invoke() {
        viewModel.startPtzControl(FenrofenLivePlayerViewModel.PTZControllDirection.TOP)
    }
}
