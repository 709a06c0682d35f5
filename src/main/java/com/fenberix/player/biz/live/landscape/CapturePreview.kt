/*
 * Adapts the view model's previewCapture call into a no-argument callback object.
 */
package com.fenberix.player.biz.live.landscape

import com.fenberix.player.biz.live.LivePlayerViewModel

internal class CapturePreview(
    private val viewModel: LivePlayerViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.previewCapture()
    }
}
