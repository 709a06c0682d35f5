/*
 * Callback forwarding float progress to the view model's brightness adjuster, truncated by toInt
 * (42.9 becomes 42).
 */
package com.fenberix.player.biz.live.landscape

import com.fenberix.player.biz.live.LivePlayerViewModel

internal class LightBrightnessChange(private val viewModel: LivePlayerViewModel) :
    (Float) -> Unit {
    override fun invoke(value: Float) {
        val brightness = value.toInt()
        viewModel.adjustLightBrightNess(brightness)
    }
}
