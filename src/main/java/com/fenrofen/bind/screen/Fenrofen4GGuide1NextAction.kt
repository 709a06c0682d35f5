/*
 * Wraps the next-step callback as a function object; invoking it calls next.
 */
package com.fenrofen.bind.screen

import kotlin.Unit

class Fenrofen4GGuide1NextAction(
    // 下一步回调
    private val next: () -> Unit
) : () -> Unit {
    override fun invoke() {
        next.invoke()
    }
}
