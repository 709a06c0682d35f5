/*
 * Records an anchor's position in root coordinates and its size, storing both in the states that
 * the menu constraint block LandScapeDevicePlayKt_LandScapeDevicePlay_1_15_1_1 reads when given
 * the same state objects.
 */
package com.fenrofen.live.landscape

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

internal class LandScapeDevicePlayKt_LandScapeDevicePlay_1_12_1(
    private val videoQualityMenuPosition: MutableState<Offset>,
    private val videoQualityMenuSize: MutableState<IntSize>
) : Function2<Offset, IntSize, Unit> {

    override fun invoke(rootPoint: Offset, size: IntSize) {
        videoQualityMenuPosition.value = rootPoint
        videoQualityMenuSize.value = size
    }
}
