/*
 * Places a child's top a getSdp(77) margin below the bottom of whichever reference is passed in.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.fenberix.core.extension.getSdp

internal fun ConstrainScope.linkTopBelowTopRef(topRef: ConstrainedLayoutReference) {
    top.linkTo(topRef.bottom, margin = getSdp(77))
}
