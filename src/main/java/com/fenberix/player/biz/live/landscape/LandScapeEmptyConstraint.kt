/*
 * A no-op constraint block that adds no links, leaving placement to ConstraintLayout's own
 * handling.
 */
package com.fenberix.player.biz.live.landscape

import androidx.constraintlayout.compose.ConstrainScope

private class LandScapeEmptyConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // do nothing
    }
}
