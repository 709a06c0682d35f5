/*
 * One shared instance pins an element to the parent start with no margin, 20 sdp below the parent
 * top.
 */
package com.fenberix.main.device

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.sdp

//约束到父布局的起始边和顶部
internal object StartTopConstraint : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.top.linkTo(scope.parent.top, margin = 20.sdp)
    }
}
