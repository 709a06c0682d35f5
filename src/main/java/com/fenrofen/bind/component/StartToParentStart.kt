/*
 * Constraint block that only ties an element's start edge to its parent's start, with no margin.
 */
package com.fenrofen.bind.component

import androidx.constraintlayout.compose.ConstrainScope

object StartToParentStart : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
    }
}
