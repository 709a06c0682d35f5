/*
 * Same empty ConstrainScope block as EmptyConstraintBlockOne, kept as a separate singleton.
 */
package com.fenberix.player.core

import androidx.constraintlayout.compose.ConstrainScope

object EmptyConstraintBlockTwo : (ConstrainScope) -> Unit {
    // Intentionally applies no constraints.
    override fun invoke(constrainScope: ConstrainScope) {
    }
}
