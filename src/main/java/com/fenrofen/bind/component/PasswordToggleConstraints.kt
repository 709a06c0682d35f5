/*
 * Single shared constraint block that centres the toggle vertically in its parent and pins it at
 * an inset from the parent end.
 */
package com.fenrofen.bind.component

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.sdp

internal object PasswordToggleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.centerVerticallyTo(constrainAs.parent)
        constrainAs.end.linkTo(constrainAs.parent.end, 45.sdp)
    }
}
