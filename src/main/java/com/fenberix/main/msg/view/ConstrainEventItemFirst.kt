/*
 * Constraint block placing a composable 25 sdp from the parent's start and spanning the parent
 * vertically.
 */
package com.fenberix.main.msg.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.fenberix.core.extension.getSdp

private object ConstrainEventItemFirst : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, margin = 25.getSdp())
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // Without this, the top and bottom links would only center it vertically.
        constrainAs.height = Dimension.fillToConstraints
    }
}
