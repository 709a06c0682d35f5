/*
 * Constraint block that positions the resolution menu, treated as 150.sdp wide, so it is centered
 * on the recorded anchor, with its bottom 150.sdp above the parent's bottom.
 */
package com.fenrofen.live.landscape

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.toPx

internal class LandScapeDevicePlayKt_LandScapeDevicePlay_1_15_1_1(
    private val videoQualityMenuPosition: MutableState<Offset>,
    private val videoQualityMenuSize: MutableState<IntSize>
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        val lineX = videoQualityMenuPosition.value.x
        val localPxToDp = 150.sdp.toPx()
        val anchorWidth = videoQualityMenuSize.value.width
        // Center the menu horizontally over the anchor that opened it
        constrainAs.start.linkTo(constrainAs.parent.start, (lineX - (localPxToDp - anchorWidth) / 2).pxToDp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, 150.sdp)
    }
}
