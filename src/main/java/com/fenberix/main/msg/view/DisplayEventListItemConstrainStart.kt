/*
 * Pins an element to the parent's start edge, offset by getSdp(25).
 */
package com.fenberix.main.msg.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

import com.fenberix.core.extension.getSdp

internal object DisplayEventListItemConstrainStart : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.run {
            start.linkTo(parent.start, getSdp(25))
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            // This relies on both the top and bottom links above, so fillToConstraints stretches
            // the height to span the parent.
            height = Dimension.fillToConstraints
        }
    }
}
