/*
 * Centers horizontally like the top-center block, but pins the top 110 sdp below the parent's top.
 */
package com.fenberix.player.biz.live.landscape

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.sdp

internal val PlayerTopCenterLowerConstraints: ConstrainScope.() -> Unit = {
    centerHorizontallyTo(parent)
    top.linkTo(parent.top, margin = 110.sdp)
}
