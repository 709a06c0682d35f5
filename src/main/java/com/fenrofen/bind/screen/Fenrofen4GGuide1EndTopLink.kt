/*
 * Constraint block pinning a composable to its parent's top-end corner, each edge getSdp(30) in;
 * Fenrofen4GGuide1Content uses it for its voice icon.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.getSdp
import kotlin.Unit

object Fenrofen4GGuide1EndTopLink : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            // top 链接顶部 右侧链接
            end.linkTo(parent.end, margin = getSdp(30))
            top.linkTo(parent.top, margin = getSdp(30))
        }
    }
}
