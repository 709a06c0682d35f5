/*
 * Constraint block that centers the element horizontally in its parent and places it above the
 * video.
 */
package com.fenrofen.call.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.fenberix.core.extension.getVdp

internal class BelowVideo240(private val videoRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // The element's bottom edge is linked to the video's top edge, so the element sits a
        // getVdp(240f) margin above the video.
        scope.bottom.linkTo(videoRef.top, getVdp(240f))
        scope.centerHorizontallyTo(scope.parent)
    }
}
