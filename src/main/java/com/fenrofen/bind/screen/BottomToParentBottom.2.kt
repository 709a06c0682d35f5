package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

import com.fenberix.core.extension.sdp

/**
 * Anchors only the bottom edge, 93.sdp above the parent's bottom.
 */
val BottomToParentBottom: ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom, margin = 93.sdp)
}
