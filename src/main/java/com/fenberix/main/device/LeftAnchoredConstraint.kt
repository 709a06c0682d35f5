/*
 * Places an element right of the left reference with a 24 sdp gap, 24 sdp short of the parent end,
 * and 20 sdp below the parent top.
 */
package com.fenberix.main.device

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.fenberix.core.extension.sdp

//约束在左侧组件右边，并填充剩余宽度
internal class LeftAnchoredConstraint(private val left: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(left.end, margin = 24.sdp)
        scope.end.linkTo(scope.parent.end, margin = 24.sdp)
        scope.top.linkTo(scope.parent.top, margin = 20.sdp)
        // Width stretches between the start and end links, taking the remaining space.
        scope.width = Dimension.fillToConstraints
    }

}
