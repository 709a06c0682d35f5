/*
 * Stretches a constrained element vertically to span its parent's full height.
 */
package com.fenberix.devicesetting.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

fun constrainDeviceSettingTitle(scope: ConstrainScope) {
    scope.top.linkTo(scope.parent.top)
    scope.bottom.linkTo(scope.parent.bottom)
    // The height fills the gap between the two vertical links set above.
    scope.height = Dimension.fillToConstraints
}
