package com.fenrofen.live.landscape

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Cached constraint lambda for components that only need to center inside the parent container.
 */
internal object CenterInParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // Centers on both axes, so the item stays centered at any parent size.
            centerHorizontallyTo(parent)
            centerVerticallyTo(parent)
        }
    }
}
