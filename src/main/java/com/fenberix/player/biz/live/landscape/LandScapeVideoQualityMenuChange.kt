/*
 * Records where the video quality menu was laid out. Each call overwrites both shared states with
 * the latest position and size, so readers always see the most recent bounds.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

private class LandScapeVideoQualityMenuChange(
    private val videoQualityMenuPositionDelegate: MutableState<Offset>,
    private val videoQualityMenuSizeDelegate: MutableState<IntSize>
) :
    (Offset, IntSize) -> Unit {
    override fun invoke(position: Offset, size: IntSize) {
        videoQualityMenuPositionDelegate.value = position
        videoQualityMenuSizeDelegate.value = size
    }
}
