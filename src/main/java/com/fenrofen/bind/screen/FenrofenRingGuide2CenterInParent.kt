/*
 * Shared constraint object that centers an element on both axes within its parent.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

internal object FenrofenRingGuide2CenterInParent : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.centerTo(constrainAs.parent)
    }
}
