/*
 * Places a child's top a getSdp(61) margin below the bottom of the given loading reference.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.fenberix.core.extension.getSdp

internal fun ConstrainScope.linkTopBelowLoading(loadingRef: ConstrainedLayoutReference) {
    top.linkTo(loadingRef.bottom, margin = getSdp(61))
}
