/*
 * Constraint block that centers an element horizontally in its parent and places its top 70 scaled
 * units below the parent's top.
 */
package com.fenrofen.live.landscape

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.sdp

internal object CenterHorizontallyTop70Constraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            centerHorizontallyTo(parent)
            top.linkTo(parent.top, margin = 70.sdp)
        }
    }
}
