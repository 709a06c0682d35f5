/*
 * Constraint block that centres an element vertically and places it between the parent's start and
 * the given arrow reference.
 */
package com.fenrofen.bind.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.fenberix.core.extension.getSdp

class InputWifi2531Arrow(private val arrow: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            start.linkTo(
                parent.start, margin = getSdp(40)
            )
            centerVerticallyTo(parent)
            end.linkTo(
                arrow.start, margin = 10.dp
            )
            // fillToConstraints sizes the width to the gap between the getSdp(40) start margin and
            // the point 10.dp before the arrow, rather than to the content's own width.
            width = Dimension.fillToConstraints
        }
    }
}
