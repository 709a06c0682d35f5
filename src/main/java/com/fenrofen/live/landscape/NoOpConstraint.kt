package com.fenrofen.live.landscape

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraint block that adds no links and leaves the element unconstrained in its parent.
 */
internal object NoOpConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // No-op constraint block.
    }
}
