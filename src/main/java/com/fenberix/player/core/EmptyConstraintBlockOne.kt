/*
 * Singleton ConstrainScope block that adds nothing, so one shared instance serves every caller.
 */
package com.fenberix.player.core

import androidx.constraintlayout.compose.ConstrainScope

object EmptyConstraintBlockOne : (ConstrainScope) -> Unit {
    // Intentionally applies no constraints.
    override fun invoke(constrainScope: ConstrainScope) {
    }
}
