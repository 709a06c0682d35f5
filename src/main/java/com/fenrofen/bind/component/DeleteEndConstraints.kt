/*
 * Constraint block that places an element between its parent's start edge and a given delete
 * reference, centred vertically.
 */
package com.fenrofen.bind.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.fenberix.core.extension.sdp

class DeleteEndConstraints(private val delete: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // The end is tied to the delete element's start, so the element stays before it with a 10
        // dp gap.
        scope.end.linkTo(delete.start, margin = 10.dp)
        scope.start.linkTo(scope.parent.start, margin = 15.sdp)
        scope.centerVerticallyTo(scope.parent)
    }
}
