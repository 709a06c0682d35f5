/*
 * Places an element between the parent's start and the given switch. Its start is getSdp(40) from
 * the parent, its end is getSdp(10) before the switch, and fillToConstraints stretches it across
 * that gap.
 */
package com.fenberix.aliyun.iot.component.devicebind

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

import com.fenberix.core.extension.getSdp

class SwitchConstraints(private val switch: ConstrainedLayoutReference) :
    ConstrainScope.() -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.end.linkTo(switch.start, getSdp(10))
        p1.start.linkTo(p1.parent.start, getSdp(40))
        p1.width = Dimension.fillToConstraints
    }
}
