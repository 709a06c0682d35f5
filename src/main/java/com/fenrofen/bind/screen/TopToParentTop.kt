/*
 * Pins a composable's top edge flush to its parent's top, with no margin.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

object TopToParentTop : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
