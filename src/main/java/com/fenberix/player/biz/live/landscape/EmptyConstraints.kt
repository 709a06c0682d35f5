/*
 * A constraint lambda that applies nothing, leaving the composable's placement unset.
 */
package com.fenberix.player.biz.live.landscape

import androidx.constraintlayout.compose.ConstrainScope

internal val EmptyConstraints: ConstrainScope.() -> Unit = {}
