/*
 * Negates an Int; negating Int.MIN_VALUE overflows back to Int.MIN_VALUE.
 */
package com.fenberix.main.msg

private object NegateIntB : (Int) -> Int {
    override fun invoke(value: Int) = -value
}
