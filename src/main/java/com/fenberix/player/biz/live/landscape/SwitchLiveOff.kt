/*
 * Callback that asks the live player view model to switch live playback off.
 */
package com.fenberix.player.biz.live.landscape

import com.fenberix.player.biz.live.LivePlayerViewModel

class SwitchLiveOff(private val viewModel: LivePlayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.switchLive(false)
    }
}
