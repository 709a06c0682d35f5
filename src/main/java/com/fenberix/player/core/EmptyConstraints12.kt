/*
 * A constraint lambda with an empty body that adds no constraints.
 */
package com.fenberix.player.core

import androidx.constraintlayout.compose.ConstrainScope

internal val EmptyConstraints12: ConstrainScope.() -> Unit = {
}
