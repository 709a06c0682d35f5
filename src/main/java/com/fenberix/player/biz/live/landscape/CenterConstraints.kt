/*
 * Constraint block centering a composable horizontally and vertically within its parent.
 */
package com.fenberix.player.biz.live.landscape

import androidx.constraintlayout.compose.ConstrainScope

internal val CenterConstraints: ConstrainScope.() -> Unit = {
    centerHorizontallyTo(parent)
    centerVerticallyTo(parent)
}
