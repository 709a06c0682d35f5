/*
 * Constraint block that centers its element both horizontally and vertically within the parent
 * layout.
 */
package com.fenrofen.live.landscape

import androidx.constraintlayout.compose.ConstrainScope

internal object LandScapeDevicePlayKt_LandScapeDevicePlay_1_22 : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.centerTo(constrainAs.parent)
    }
}
