/*
 * Constraint block that aligns every edge with the given reference and stretches to match it, so
 * the element covers exactly that reference's bounds.
 */
package com.fenberix.main.videoplay.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// 四边贴齐 left 引用，并填满约束范围。
internal class ForbidClickCoverFillLinker(
    private val left: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            top.linkTo(left.top)
            start.linkTo(left.start)
            end.linkTo(left.end)
            bottom.linkTo(left.bottom)
            // fillToConstraints makes the size follow the linked edges. Without it, the element
            // would keep its own size and only be centered between them.
            height = Dimension.fillToConstraints
            width = Dimension.fillToConstraints
        }
    }
}
