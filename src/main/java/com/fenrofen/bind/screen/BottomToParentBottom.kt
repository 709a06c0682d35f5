/*
 * Pins a composable's bottom edge to its parent's bottom, leaving a getSdp(93) margin between
 * them.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

import com.fenberix.core.extension.getSdp

object BottomToParentBottom : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, getSdp(93))
    }
}
