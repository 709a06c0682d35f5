/*
 * Constraint block that pins its element 180.sdp above the parent's bottom edge and 130.sdp in
 * from the parent's end edge.
 */
package com.fenrofen.live.landscape

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.sdp

internal object LandScapeDevicePlayKt_LandScapeDevicePlay_1_16 : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, 180.sdp)
        constrainAs.end.linkTo(constrainAs.parent.end, 130.sdp)
    }
}
