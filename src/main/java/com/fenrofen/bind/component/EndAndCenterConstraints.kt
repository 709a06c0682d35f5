/*
 * Constraint block that pins an element to its parent's end with a 9 dp margin and centres it
 * vertically.
 */
package com.fenrofen.bind.component

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object EndAndCenterConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.end.linkTo(scope.parent.end, margin = 9.dp)
        scope.centerVerticallyTo(scope.parent)
    }
}
