/*
 * Constraint block that pins a view's four edges to the matching edges of the left reference, so
 * the view covers exactly that area.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * 禁止点击层的四边链接到 left，宽高填满约束。
 */
private class ForbidClickCoverFillLeft(
    private val left: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(left.top)
        scope.start.linkTo(left.start)
        scope.end.linkTo(left.end)
        scope.bottom.linkTo(left.bottom)
        // fillToConstraints sizes both axes from the linked edges; with the default sizing the
        // view would keep its content size between them.
        scope.height = Dimension.fillToConstraints
        scope.width = Dimension.fillToConstraints
    }
}
