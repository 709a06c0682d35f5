/*
 * Constraint block that centres a composable on its parent both horizontally and vertically, with
 * no margins.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import kotlin.Unit

object Fenrofen4GGuide1CenterLink : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            centerTo(parent)
        }
    }
}
