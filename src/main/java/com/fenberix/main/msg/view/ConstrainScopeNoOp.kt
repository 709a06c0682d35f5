/*
 * Constraint block that applies no constraints, leaving the composable unconstrained.
 */
package com.fenberix.main.msg.view

import androidx.constraintlayout.compose.ConstrainScope

private object ConstrainScopeNoOp : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {

    }
}
