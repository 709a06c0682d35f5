/*
 * Constraint block that sets only a vertical link, so horizontal placement must come from other
 * constraints.
 */
package com.fenrofen.call.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.fenberix.core.extension.getVdp

internal class LinkTopBelowVideo150(private val videoRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // The element's top edge sits a getVdp(150f) margin below the video's bottom edge.
        scope.top.linkTo(videoRef.bottom, getVdp(150f))
    }
}
