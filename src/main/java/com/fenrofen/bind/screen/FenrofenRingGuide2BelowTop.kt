/*
 * Constraint block for constrainAs that puts an element's top 77.sdp below the bottom of the
 * reference given at construction.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

import com.fenberix.core.extension.sdp

internal class FenrofenRingGuide2BelowTop(
    private val topRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(topRef.bottom, margin = 77.sdp)
    }
}
