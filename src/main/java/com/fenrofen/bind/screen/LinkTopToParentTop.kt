/*
 * Links a child's top to the parent's top with no margin.
 */
package com.fenrofen.bind.screen

import androidx.constraintlayout.compose.ConstrainScope

internal fun ConstrainScope.linkTopToParentTop() {
    top.linkTo(parent.top)
}
