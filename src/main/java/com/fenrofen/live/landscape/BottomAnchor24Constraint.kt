/*
 * Constraint block that pins an element's bottom edge 24 scaled units above its parent's bottom
 * edge.
 */
package com.fenrofen.live.landscape

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.sdp

internal object BottomAnchor24Constraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            bottom.linkTo(parent.bottom, margin = 24.sdp)
        }
    }
}
