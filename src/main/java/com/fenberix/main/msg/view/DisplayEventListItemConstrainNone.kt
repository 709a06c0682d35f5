/*
 * Constraint block that adds no constraints to the element it is applied to.
 */
package com.fenberix.main.msg.view

import androidx.constraintlayout.compose.ConstrainScope

internal object DisplayEventListItemConstrainNone : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
    }
}
