/*
 * Constraint block with the same 25 sdp start inset and full-height span as
 * ConstrainEventItemFirst.
 */
package com.fenberix.main.msg.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.fenberix.core.extension.getSdp

private object ConstrainEventItemSecond : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, margin = 25.getSdp())
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // Height fills the space between the top and bottom links, so it matches the parent's
        // height.
        constrainAs.height = Dimension.fillToConstraints
    }
}
