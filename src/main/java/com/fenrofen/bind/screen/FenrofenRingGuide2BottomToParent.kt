/*
 * Shared constraint object that links an element's bottom to the parent's bottom with a 93.sdp
 * margin.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

import com.fenberix.core.extension.sdp

internal object FenrofenRingGuide2BottomToParent : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, margin = 93.sdp)
    }
}
