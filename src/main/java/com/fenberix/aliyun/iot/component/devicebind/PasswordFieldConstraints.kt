/*
 * Constrains an element to be vertically centred in its parent, with its end inset getSdp(45) from
 * the parent's end.
 */
package com.fenberix.aliyun.iot.component.devicebind

import androidx.constraintlayout.compose.ConstrainScope

import com.fenberix.core.extension.getSdp

object PasswordFieldConstraints : ConstrainScope.() -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.apply {
            centerVerticallyTo(p1.parent)
            end.linkTo(p1.parent.end, getSdp(45))
        }
    }
}
