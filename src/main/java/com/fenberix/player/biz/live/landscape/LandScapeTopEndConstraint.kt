/*
 * Places a composable at its parent's top-end corner, inset 66.sdp from the end edge and 42.sdp
 * from the top.
 */
package com.fenberix.player.biz.live.landscape

import androidx.constraintlayout.compose.ConstrainScope

import com.fenberix.core.extension.sdp

internal class LandScapeTopEndConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.apply {
            end.linkTo(parent.end, 66.sdp)
            top.linkTo(parent.top, 42.sdp)
        }
    }
}
