/*
 * Constraint block that anchors a composable's bottom to its parent's bottom with a getSdp(93)
 * margin, for use with constrainAs.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.getSdp
import kotlin.Unit

object Fenrofen4GGuide1BottomLink : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            // bottom 链接屏幕底部
            bottom.linkTo(parent.bottom, margin = getSdp(93))
        }
    }
}
