/*
 * Shared constraint object that aligns an element's top with the parent's top, with no margin.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

internal object FenrofenRingGuide2TopToParent : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
