package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Stateless, so this one object is shared by every caller.
 */
private object TopToParentTop: (ConstrainScope)->Unit  {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(parent.top)
        }
    }
}
