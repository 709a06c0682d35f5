package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

import com.fenberix.core.extension.sdp

/**
 * These offsets match the voice icon's placement in FenrofenRingGuide1Content.
 */
val TopEndToParent: ConstrainScope.() -> Unit = {
    end.linkTo(parent.end, margin = 30.sdp)
    top.linkTo(parent.top, margin = 30.sdp)
}
