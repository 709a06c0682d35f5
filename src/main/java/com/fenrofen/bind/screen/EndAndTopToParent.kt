/*
 * Anchors a composable to its parent's top-end corner, inset by getSdp(30) from both the end and
 * top edges.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

import com.fenberix.core.extension.getSdp

object EndAndTopToParent : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end, getSdp(30))
        constrainAs.top.linkTo(constrainAs.parent.top, getSdp(30))
    }
}
