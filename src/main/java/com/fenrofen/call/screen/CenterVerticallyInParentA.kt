/*
 * Shared stateless constraint block that centers the element vertically in its parent and sets
 * nothing horizontal.
 */
package com.fenrofen.call.screen

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterVerticallyInParentA : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerVerticallyTo(scope.parent)
    }
}
