/*
 * Places a child horizontally centered in the parent, with its top a getSdp(106) margin below the
 * parent's top.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.getSdp

internal fun ConstrainScope.centerHorizontallyAndTopToParent() {
    centerHorizontallyTo(parent)
    top.linkTo(parent.top, margin = getSdp(106))
}
