/*
 * Holds no state, so it is a single object that centres an element vertically and pins its end
 * getSdp(48) from the parent's end.
 */
package com.fenrofen.bind.component

import androidx.constraintlayout.compose.ConstrainScope
import com.fenberix.core.extension.getSdp

object InputWifi2533Constrain : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            centerVerticallyTo(parent)
            end.linkTo(
                parent.end, margin = getSdp(48)
            )
        }
    }
}
