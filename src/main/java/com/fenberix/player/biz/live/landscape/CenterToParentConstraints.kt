/*
 * Centers a composable on its parent using a single centerTo call.
 */
package com.fenberix.player.biz.live.landscape

import androidx.constraintlayout.compose.ConstrainScope

internal val CenterToParentConstraints: ConstrainScope.() -> Unit = {
    centerTo(parent)
}
