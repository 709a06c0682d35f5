/*
 * Places a composable's top edge below another reference's bottom edge, separated by a getSdp(77)
 * margin.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

import com.fenberix.core.extension.getSdp

/**
 * Holds its anchor reference, so each different anchor needs its own instance.
 */
internal class TopBelowRef(
    private val topRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(topRef.bottom, getSdp(77))
    }
}
