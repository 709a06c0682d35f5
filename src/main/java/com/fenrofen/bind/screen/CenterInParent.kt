/*
 * Centers a composable both horizontally and vertically within its ConstraintLayout parent.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

object CenterInParent : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.centerTo(constrainAs.parent)
    }
}
