package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.getSdp

/**
 * Constrains only the bottom edge, 93 above the parent's bottom.
 */
private object BottomToParentBottom: (ConstrainScope)->Unit  {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            bottom.linkTo(parent.bottom, margin = getSdp(93))
        }
    }
}
