/*
 * Pins a composable 220 sdp below the parent's top and 84 sdp in from its start edge.
 */
package com.fenberix.player.biz.live.landscape

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.sdp

internal val PlayerTopStartConstraints: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top, margin = 220.sdp)
    start.linkTo(parent.start, margin = 84.sdp)
}
