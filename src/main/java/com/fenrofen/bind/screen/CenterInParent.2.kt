package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Centers on both axes, not just horizontally.
 */
val CenterInParent: ConstrainScope.() -> Unit = {
    centerTo(parent)
}
