/*
 * Stateless constraint block that pins a composable's top to its parent's top.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

internal object TopToParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.top.linkTo(scope.parent.top)
}
