package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

/**
 * No margin, so the element sits flush with the parent's top edge.
 */
val TopToParentTop: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
}
