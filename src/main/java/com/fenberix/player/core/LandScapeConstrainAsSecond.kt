/*
 * Constraint block whose body is empty, so it applies no constraints.
 */
package com.fenberix.player.core

import androidx.constraintlayout.compose.ConstrainScope

private object LandScapeConstrainAsSecond : (ConstrainScope) -> Unit {
  override fun invoke(constrainAs: ConstrainScope) {
  }
}
