/*
 * Constraint block for Compose ConstraintLayout that pins all four edges of an element to its
 * parent.
 */
package com.fenberix.main.videoplay.view

import androidx.constraintlayout.compose.ConstrainScope

// 四边贴齐父容器。
internal object ForbidClickCoverConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        // No width or height is set here, so the element keeps its default dimension rather than
        // stretching.
        with(constrainScope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
        }
    }
}
