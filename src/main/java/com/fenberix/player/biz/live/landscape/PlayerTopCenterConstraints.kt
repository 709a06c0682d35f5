/*
 * Centers a composable horizontally and pins its top 70 sdp below the parent's top.
 */
package com.fenberix.player.biz.live.landscape

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.sdp

internal val PlayerTopCenterConstraints: ConstrainScope.() -> Unit = {
    centerHorizontallyTo(parent)
    top.linkTo(parent.top, margin = 70.sdp)
}
