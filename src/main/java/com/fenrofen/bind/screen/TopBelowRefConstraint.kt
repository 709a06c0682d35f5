/*
 * Reusable constraint block that links a composable's top to 77 sdp below the given reference's
 * bottom edge.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.fenberix.core.extension.getSdp

internal class TopBelowRefConstraint(
    private val topRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) = scope.top.linkTo(topRef.bottom, getSdp(77))
}
