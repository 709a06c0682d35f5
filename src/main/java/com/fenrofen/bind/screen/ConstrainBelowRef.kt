/*
 * Wraps a constraint block in a function object: calling it on a ConstrainScope links that
 * element's top to topRef's bottom, with a getSdp(77) margin.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.fenberix.core.extension.getSdp

private class ConstrainBelowRef(private val topRef: ConstrainedLayoutReference): (ConstrainScope)->Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(topRef.bottom, margin = getSdp(77))
        }
    }
}
