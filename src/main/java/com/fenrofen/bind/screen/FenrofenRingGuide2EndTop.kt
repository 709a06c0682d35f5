/*
 * Shared constraint object that pins an element to the parent's top end corner, 30.sdp in from
 * each edge.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

import com.fenberix.core.extension.sdp

internal object FenrofenRingGuide2EndTop : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end, margin = 30.sdp)
        constrainAs.top.linkTo(constrainAs.parent.top, margin = 30.sdp)
    }
}
