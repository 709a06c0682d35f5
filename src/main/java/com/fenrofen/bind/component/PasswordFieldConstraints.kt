/*
 * Constrains the password field to span from an inset off the parent start up to a gap before the
 * switch.
 */
package com.fenrofen.bind.component

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.fenberix.core.extension.sdp

internal class PasswordFieldConstraints(
    private val switchRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(switchRef.start, 10.sdp)
        constrainAs.start.linkTo(constrainAs.parent.start, 40.sdp)
        // The width fills whatever space those two links leave.
        constrainAs.width = Dimension.fillToConstraints
    }
}
