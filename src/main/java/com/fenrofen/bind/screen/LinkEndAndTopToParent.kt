/*
 * Pins a child to the parent's top-end corner, inset by getSdp(30) from both edges.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.getSdp

internal fun ConstrainScope.linkEndAndTopToParent() {
    end.linkTo(parent.end, margin = getSdp(30))
    top.linkTo(parent.top, margin = getSdp(30))
}
