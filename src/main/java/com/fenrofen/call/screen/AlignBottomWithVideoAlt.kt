/*
 * Constraint block that centers the element horizontally in its parent and ties its bottom edge to
 * the video's bottom.
 */
package com.fenrofen.call.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.fenberix.core.extension.getSdp

internal class AlignBottomWithVideoAlt(private val videoRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.centerHorizontallyTo(scope.parent)
        // The getSdp(25) margin holds this bottom edge that far above the video's bottom edge.
        scope.bottom.linkTo(videoRef.bottom, getSdp(25))
    }
}
