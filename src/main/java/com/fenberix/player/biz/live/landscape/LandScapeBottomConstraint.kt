/*
 * Pins a composable's bottom edge to its parent's bottom with a 24.sdp margin, packaged as a
 * reusable constraint block.
 */
package com.fenberix.player.biz.live.landscape

import androidx.constraintlayout.compose.ConstrainScope

import com.fenberix.core.extension.sdp

internal class LandScapeBottomConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            bottom.linkTo(parent.bottom, 24.sdp)
        }
    }
}
