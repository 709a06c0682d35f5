package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

import com.fenberix.core.extension.sdp

/**
 * The top edge sits 77.sdp below topRef's bottom; topRef must belong to the same layout.
 */
fun TopBelowRef(
    topRef: ConstrainedLayoutReference
): ConstrainScope.() -> Unit {
    return {
        top.linkTo(topRef.bottom, margin = 77.sdp)
    }
}
