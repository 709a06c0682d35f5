/*
 * Constraint block that places its element 220.sdp below the parent's top edge and 84.sdp in from
 * the parent's start edge.
 */
package com.fenrofen.live.landscape

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.sdp

internal object LandScapeDevicePlayKt_LandScapeDevicePlay_1_1 : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top, 220.sdp)
        constrainAs.start.linkTo(constrainAs.parent.start, 84.sdp)
    }
}
