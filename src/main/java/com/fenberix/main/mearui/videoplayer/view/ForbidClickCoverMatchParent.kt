/*
 * Constraint block that links all four edges of a view to its parent's edges.
 */
package com.fenberix.main.mearui.videoplayer.view

import androidx.constraintlayout.compose.ConstrainScope

/**
 * 禁止点击层的四边链接到 parent，铺满父布局。
 */
private object ForbidClickCoverMatchParent : (ConstrainScope) -> Unit {

    /**
     * Width and height keep their defaults here, unlike the left-reference variant, which forces
     * both to fillToConstraints.
     */
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
